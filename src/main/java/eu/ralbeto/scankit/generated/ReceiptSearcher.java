package eu.ralbeto.scankit.generated;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Feed camera frames to search() in sequence; each call returns a status, and a scan result comes
 * only once the status is FOUNDCODE.
 */
public interface ReceiptSearcher {

    /**
     * This function tries to find a receiptcode in a given image
     *
     * @param image byte array with a given Y only format, no color is required because the library scans the image for code patterns without
     *              checking the codes (TicketBundle) content (which is the point where colors and size is required)
     * @return the ReceiptSearchResult whose ReceiptSearchStatus describes the current state of the scan process.
     */
    ReceiptSearchResult search(byte[] image);

    /**
     *
     * @return true if the searcher is configured for rotated images, false if the searcher is configured for normal images.
     */
    boolean rotateImage();

    /**
     * Defines if the image should be rotated 90 degree clockwise before scanning. ATTENTION: rotateImage must be true if the image width is longer than its height and should be rotated.
     *
     * @param rotateImage defines if the image should be rotated 90 degree clockwise before scanning.
     */
    void setRotateImage(boolean rotateImage);

    class CppProxy implements ReceiptSearcher
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Zero is refused at construction, so search() never passes a zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        private native ReceiptSearchResult native_search(long _nativeRef, byte[] image);
        @Override
        public ReceiptSearchResult search(byte[] image)
        {
            // The image must be luminance-only (Y) bytes, for example the Y plane of a camera
            // frame.
            return native_search(this.nativeRef, image);
        }

        private native boolean native_rotateImage(long _nativeRef);
        @Override
        public boolean rotateImage()
        {
            return native_rotateImage(this.nativeRef);
        }

        private native void native_setRotateImage(long _nativeRef, boolean rotateImage);
        @Override
        public void setRotateImage(boolean rotateImage)
        {
            native_setRotateImage(this.nativeRef, rotateImage);
        }

        @Override
        protected void finalize() throws Throwable
        {
            // Releases the native searcher if the owner never called destroy().
            destroy();
            super.finalize();
        }
        public void destroy()
        {
            // Only the first destroy frees the searcher; later calls and the finalizer do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
    }
}
