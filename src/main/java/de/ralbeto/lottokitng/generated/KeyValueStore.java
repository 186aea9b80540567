/*
 * Provides a typed key/value store whose operations all run in native code. Setters write a
 * String, int, long, boolean or double under a key, each reader takes a fallback value along with
 * the key, and deleteKey removes an entry. CppProxy forwards every call with its native handle,
 * and its atomic flag limits the release of that handle to one call, whether from destroy() or
 * from finalization.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * No method declares a checked exception, and each reader carries a default argument, so reads and
 * writes need no try block.
 */
public interface KeyValueStore {
    void setString(String key, String val);
    String stringValue(String key, String defaultValue);
    void setInt(String key, int val);
    int intValue(String key, int defaultValue);
    void setLong(String key, long val);
    long longValue(String key, long defaultValue);
    void setBool(String key, boolean val);
    boolean boolValue(String key, boolean defaultValue);
    void setDouble(String key, double val);
    double doubleValue(String key, double defaultValue);
    void deleteKey(String key);

    /**
     * Proxy whose only state is the native handle and the released flag; every stored value lives
     * on the native side.
     */
    public static class CppProxy implements KeyValueStore {

        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle fails fast with a RuntimeException, before any native call can receive it.
         */
        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return nativeRef;
        }

        /**
         * Only the call that flips the flag from false to true releases the handle; repeated or
         * concurrent calls, including the one from finalize(), are no-ops.
         */
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public void setString(String key, String val)
        {
            native_setString(this.nativeRef, key, val);
        }
        private native void native_setString(long _nativeRef, String key, String val);

        @Override
        public String stringValue(String key, String defaultValue)
        {
            // Forwards both key and defaultValue; which of them comes back is decided natively, so
            // the Java side has no missing-key branch.
            return native_stringValue(this.nativeRef, key, defaultValue);
        }
        private native String native_stringValue(long _nativeRef, String key, String defaultValue);

        @Override
        public void setInt(String key, int val)
        {
            native_setInt(this.nativeRef, key, val);
        }
        private native void native_setInt(long _nativeRef, String key, int val);

        @Override
        public int intValue(String key, int defaultValue)
        {
            return native_intValue(this.nativeRef, key, defaultValue);
        }
        private native int native_intValue(long _nativeRef, String key, int defaultValue);

        @Override
        public void setLong(String key, long val)
        {
            native_setLong(this.nativeRef, key, val);
        }
        private native void native_setLong(long _nativeRef, String key, long val);

        @Override
        public long longValue(String key, long defaultValue)
        {
            return native_longValue(this.nativeRef, key, defaultValue);
        }
        private native long native_longValue(long _nativeRef, String key, long defaultValue);

        @Override
        public void setBool(String key, boolean val)
        {
            native_setBool(this.nativeRef, key, val);
        }
        private native void native_setBool(long _nativeRef, String key, boolean val);

        @Override
        public boolean boolValue(String key, boolean defaultValue)
        {
            return native_boolValue(this.nativeRef, key, defaultValue);
        }
        private native boolean native_boolValue(long _nativeRef, String key, boolean defaultValue);

        @Override
        public void setDouble(String key, double val)
        {
            native_setDouble(this.nativeRef, key, val);
        }
        private native void native_setDouble(long _nativeRef, String key, double val);

        @Override
        public double doubleValue(String key, double defaultValue)
        {
            return native_doubleValue(this.nativeRef, key, defaultValue);
        }
        private native double native_doubleValue(long _nativeRef, String key, double defaultValue);

        @Override
        public void deleteKey(String key)
        {
            // Passes only the key and the handle; this method returns nothing, so a caller cannot
            // tell from the result whether the key existed.
            native_deleteKey(this.nativeRef, key);
        }
        private native void native_deleteKey(long _nativeRef, String key);

        protected native void nativeDestroy(long nativeRef);
    }
}
