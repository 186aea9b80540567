/*
 * Reads one result row by column index, with a typed getter for each kind of value plus a NULL
 * check. Rows come from queryFirst and queryAll on Database or DatabaseTransaction. CppProxy
 * passes each getter call, with its handle and the column index, to native code.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Representation of a database record.
 * <p>
 * Is part of the database interface.
 */
public interface DatabaseRecord {
    /**
     * Getters such as intValue and boolValue return primitives and cannot return null. Call this
     * first to tell a NULL column from a stored 0 or false.
     */
    public boolean isNull(int column);

    public boolean boolValue(int column);

    public int intValue(int column);

    public long longValue(int column);

    public double doubleValue(int column);

    /**
     * stringValue and blobValue return objects and so could return null, but isNull remains the
     * check that tells a NULL column apart.
     */
    public String stringValue(int column);

    public byte[] blobValue(int column);

    /**
     * Proxy over a native row. It needs a non-zero handle and releases it at most once.
     */
    class CppProxy implements DatabaseRecord {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;

        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return nativeRef; }

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            // getAndSet ensures the row is released natively only on the first call.
            if(!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        protected native void nativeDestroy(long nativeRef);

        @Override
        public boolean isNull(int column) {
            return native_isNull(this.nativeRef, column);
        }
        private native boolean native_isNull(long nativeRef, int column);

        @Override
        public boolean boolValue(int column) {
            return native_boolValue(this.nativeRef, column);
        }
        private native boolean native_boolValue(long nativeRef, int column);

        @Override
        public int intValue(int column) {
            return native_intValue(this.nativeRef, column);
        }
        private native int native_intValue(long nativeRef, int column);

        @Override
        public long longValue(int column) {
            return native_longValue(this.nativeRef, column);
        }
        private native long native_longValue(long nativeRef, int column);

        @Override
        public double doubleValue(int column) {
            return native_doubleValue(this.nativeRef, column);
        }
        private native double native_doubleValue(long nativeRef, int column);

        @Override
        public String stringValue(int column) {
            return native_stringValue(this.nativeRef, column);
        }
        private native String native_stringValue(long nativeRef, int column);

        @Override
        public byte[] blobValue(int column) {
            return native_blobValue(this.nativeRef, column);
        }
        private native byte[] native_blobValue(long nativeRef, int column);
    }
}
