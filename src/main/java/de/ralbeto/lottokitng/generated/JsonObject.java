/*
 * Represents a keyed JSON object whose typed reads and writes are abstract and are answered here
 * by native code. Callers may test a key with hasKey, read values through getters that declare
 * Exception, write them through setters that declare none, and turn the object into text with
 * dump(). parse() builds an object from text through JsonObjectImpl, and create() obtains an
 * instance from native code. CppProxy forwards each accessor to a private native method together
 * with its handle and frees that handle at most once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class JsonObject {
    public abstract boolean hasKey(String key);
    /**
     * Every getter declares Exception, while the setters and hasKey declare none, so hasKey is the
     * only read a caller can make without a try block.
     */
    public abstract JsonObject getObject(String key) throws Exception;
    public abstract void setObject(String key, JsonObject val);
    public abstract JsonArray getArray(String key) throws Exception;
    public abstract void setArray(String key, JsonArray val);
    public abstract String getString(String key) throws Exception;
    public abstract void setString(String key, String val);
    public abstract boolean getBool(String key) throws Exception;
    public abstract void setBool(String key, boolean val);
    /**
     * getInt returns a 32-bit int and getLong a 64-bit long; a value above 2147483647 fits only
     * the latter's return type.
     */
    public abstract int getInt(String key) throws Exception;
    public abstract void setInt(String key, int val);
    public abstract long getLong(String key) throws Exception;
    public abstract void setLong(String key, long val);
    public abstract double getDouble(String key) throws Exception;
    public abstract void setDouble(String key, double val);
    /**
     * dump() declares no exception, unlike parse() below, so writing text never forces a try
     * block, while reading text does.
     */
    public abstract String dump();
    /**
     * Delegates to JsonObjectImpl.read; any exception that method throws reaches the caller, since
     * parse declares Exception.
     */
    public static JsonObject parse(String obj) throws Exception {
        return JsonObjectImpl.read(obj);
    }
    /**
     * Static native factory that takes no handle, unlike the instance methods, so it can be called
     * before any proxy exists.
     */
    public static native JsonObject create();

    /**
     * Native-backed subclass with the same lifecycle as the other proxies: a non-zero handle, at
     * most one nativeDestroy guarded by the atomic flag, and release on finalization.
     */
    public static class CppProxy extends JsonObject {

        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle is refused with a RuntimeException, so every method below can pass
         * nativeRef to native code without checking it.
         */
        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public boolean hasKey(String key)
        {
            return native_hasKey(this.nativeRef, key);
        }
        private native boolean native_hasKey(long _nativeRef, String key);

        @Override
        public JsonObject getObject(String key) throws Exception
        {
            return native_getObject(this.nativeRef, key);
        }
        private native JsonObject native_getObject(long _nativeRef, String key);

        @Override
        public void setObject(String key, JsonObject val)
        {
            // Hands the JsonObject value to native code as it is, together with this proxy's
            // handle; this wrapper makes no copy of it.
            native_setObject(this.nativeRef, key, val);
        }
        private native void native_setObject(long _nativeRef, String key, JsonObject val);

        @Override
        public JsonArray getArray(String key) throws Exception
        {
            return native_getArray(this.nativeRef, key);
        }
        private native JsonArray native_getArray(long _nativeRef, String key);

        @Override
        public void setArray(String key, JsonArray val)
        {
            native_setArray(this.nativeRef, key, val);
        }
        private native void native_setArray(long _nativeRef, String key, JsonArray val);

        @Override
        public String getString(String key) throws Exception
        {
            return native_getString(this.nativeRef, key);
        }
        private native String native_getString(long _nativeRef, String key);

        @Override
        public void setString(String key, String val)
        {
            native_setString(this.nativeRef, key, val);
        }
        private native void native_setString(long _nativeRef, String key, String val);

        @Override
        public boolean getBool(String key) throws Exception
        {
            return native_getBool(this.nativeRef, key);
        }
        private native boolean native_getBool(long _nativeRef, String key);

        @Override
        public void setBool(String key, boolean val)
        {
            native_setBool(this.nativeRef, key, val);
        }
        private native void native_setBool(long _nativeRef, String key, boolean val);

        @Override
        public int getInt(String key) throws Exception
        {
            return native_getInt(this.nativeRef, key);
        }
        private native int native_getInt(long _nativeRef, String key);

        @Override
        public void setInt(String key, int val)
        {
            native_setInt(this.nativeRef, key, val);
        }
        private native void native_setInt(long _nativeRef, String key, int val);

        @Override
        public long getLong(String key) throws Exception
        {
            return native_getLong(this.nativeRef, key);
        }
        private native long native_getLong(long _nativeRef, String key);

        @Override
        public void setLong(String key, long val)
        {
            native_setLong(this.nativeRef, key, val);
        }
        private native void native_setLong(long _nativeRef, String key, long val);

        @Override
        public double getDouble(String key) throws Exception
        {
            return native_getDouble(this.nativeRef, key);
        }
        private native double native_getDouble(long _nativeRef, String key);

        @Override
        public void setDouble(String key, double val)
        {
            native_setDouble(this.nativeRef, key, val);
        }
        private native void native_setDouble(long _nativeRef, String key, double val);

        @Override
        public String dump()
        {
            // The only native method in this class whose sole argument is the handle; it returns
            // the serialised text.
            return native_dump(this.nativeRef);
        }
        private native String native_dump(long _nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
