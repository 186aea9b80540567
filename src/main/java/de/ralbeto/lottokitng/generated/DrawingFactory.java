/*
 * Creates Drawing objects for a lottery and a date through a native factory. The interface has a
 * single method. Its CppProxy passes the handle and both arguments to native code and returns the
 * Drawing built there. The proxy frees its native object once, through destroy or finalize,
 * guarded by an atomic flag.
 */
package de.ralbeto.lottokitng.generated;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public interface DrawingFactory {

    Drawing createDrawing(Lottery lottery, Date date);

    class CppProxy implements DrawingFactory {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // Throws for a zero handle, so a factory proxy always points at a native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            boolean destroyed_local = destroyed.getAndSet(true);
            if (!destroyed_local) nativeDestroy(nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);


        @Override
        public Drawing createDrawing(Lottery lottery, Date date) {
            return native_createDrawing(nativeRef, lottery, date);
        }
        private native Drawing native_createDrawing(long _nativeRef, Lottery lottery, Date date);
    }
}
