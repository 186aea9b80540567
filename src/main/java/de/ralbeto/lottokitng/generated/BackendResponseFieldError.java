/*
 * Exposes one field-level error as four read-only strings: object name, field, message and
 * description. The CppProxy implementation answers each getter by calling a native method with its
 * handle. It releases the native object at most once, through destroy or finalize.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Single field error contained in a UserOperationError.
 */
public interface BackendResponseFieldError {

    String objectName();

    String field();

    String message();

    String description();

    /**
     * Has no setters, so from Java the error can only be read; the proxy wraps a handle it is
     * given and never creates native data itself.
     */
    class CppProxy implements BackendResponseFieldError
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // Same release guard as the other proxies. The first destroy wins the getAndSet and
            // calls nativeDestroy; later calls do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        public long getNativeRef() {
            return nativeRef;
        }

        @Override
        public String objectName()
        {
            return native_objectName(this.nativeRef);
        }
        private native String native_objectName(long _nativeRef);

        @Override
        public String field()
        {
            return native_field(this.nativeRef);
        }
        private native String native_field(long _nativeRef);

        @Override
        public String message()
        {
            return native_message(this.nativeRef);
        }
        private native String native_message(long _nativeRef);

        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long _nativeRef);
    }
}
