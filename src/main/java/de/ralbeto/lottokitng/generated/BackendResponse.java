/*
 * BackendResponse exposes a call outcome: a success flag, an HTTP status, the raw body, a message,
 * processed data, field errors and a description. CppProxy answers each accessor by calling a
 * private native method with its handle. Nothing is stored in Java, so each call reaches native
 * code again. The handle is released at most once, by destroy() or finalize().
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface BackendResponse {
    boolean success();

    int httpStatus();

    String rawContent();

    String message();

    BackendResponseData processedData();

    /**
     * Returns whatever ArrayList native code produces on each call; the proxy holds no list of its
     * own to reuse.
     */
    ArrayList<BackendResponseFieldError> fieldErrors();

    String description();

    class CppProxy implements BackendResponse {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // A zero handle throws here, so every accessor below always forwards a nonzero value.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            // getAndSet(true) lets only the first destroy() call, explicit or from finalize(),
            // reach nativeDestroy; repeated calls are no-ops.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public boolean success() {
            return native_success(this.nativeRef);
        }

        private native boolean native_success(
                long _nativeRef);

        @Override
        public int httpStatus() {
            return native_httpStatus(this.nativeRef);
        }

        private native int native_httpStatus(
                long _nativeRef);

        @Override
        public String rawContent() {
            return native_rawContent(this.nativeRef);
        }

        private native String native_rawContent(
                long _nativeRef);

        @Override
        public String message() {
            return native_message(this.nativeRef);
        }

        private native String native_message(
                long _nativeRef);

        @Override
        public BackendResponseData processedData() {
            return native_processedData(this.nativeRef);
        }

        private native BackendResponseData native_processedData(
                long _nativeRef);

        @Override
        public ArrayList<BackendResponseFieldError> fieldErrors() {
            return native_fieldErrors(this.nativeRef);
        }

        private native ArrayList<BackendResponseFieldError> native_fieldErrors(
                long _nativeRef);

        @Override
        public String description() {
            return native_description(this.nativeRef);
        }

        private native String native_description(
                long _nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
