/*
 * Represents a mutable point whose coordinates are fractions of the screen, so one value maps to
 * any resolution by multiplying by its width or height; for example, x of 0.25 on a screen 1080
 * pixels wide is pixel 270. The proxy stores no coordinates itself: each getter and setter
 * forwards to native code with the stored reference.
 */
package eu.ralbeto.scankit.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface RelativePoint {
    /**
     * Point's X coordinate. 0 is the left of the screen and 1 is the right side
     */
    double x();
    /**
     * Writes straight to the native object; Java does no range check here, so values outside 0 to
     * 1 are passed on unchanged.
     */
    void setX(double x);
    /**
     * Point's Y coordinate. 0 is the top of the screen and 1 is the bottom side
     */
    double y();
    void setY(double y);

    class CppProxy implements RelativePoint
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero reference is refused before any coordinate call can use it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        private native double native_x(long _nativeRef);
        @Override
        public double x()
        {
            return native_x(this.nativeRef);
        }

        private native void native_setX(long _nativeRef, double x);
        @Override
        public void setX(double x)
        {
            native_setX(this.nativeRef, x);
        }

        private native double native_y(long _nativeRef);
        @Override
        public double y()
        {
            return native_y(this.nativeRef);
        }

        private native void native_setY(long _nativeRef, double y);
        @Override
        public void setY(double y)
        {
            native_setY(this.nativeRef, y);
        }

        @Override
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
        public void destroy()
        {
            // Atomic getAndSet makes nativeDestroy run at most once across destroy and finalize.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
    }
}
