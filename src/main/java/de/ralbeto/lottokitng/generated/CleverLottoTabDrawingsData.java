package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Information for a drawing shown in the drawings tab.
 */
public interface CleverLottoTabDrawingsData {

    /**
     * The main drawing of this entry. Drawings of merged lotteries are listed separately in
     * additionalDrawings().
     */
    Drawing drawing();

    /**
     * If the drawing belongs to a merged lottery another drawing of the same date and time but with
     * a different type will be part of the additionalDrawings. This is reported as part of the
     * drawing but user interfaces may be not capable of handling this correctly so this way it is
     * possible to enable support itself.
     */
    ArrayList<Drawing> additionalDrawings();

    /**
     * True if the user submitted tips (part of any ticket, order or recurrency) for this drawing.
     */
    boolean hasParticipated();

    /**
     * Java handle to one native drawings tab entry. Each getter reads from native code on every
     * call.
     */
    class CppProxy implements CleverLottoTabDrawingsData
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Rejects a zero handle at construction.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet makes nativeDestroy run at most once across destroy() and finalize().
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Fallback release when the owner never called destroy().
            destroy();
            super.finalize();
        }
        public long getNativeRef() {
            return nativeRef;
        }

        @Override
        public Drawing drawing()
        {
            return native_drawing(this.nativeRef);
        }
        private native Drawing native_drawing(long _nativeRef);

        @Override
        public ArrayList<Drawing> additionalDrawings()
        {
            // May hold several drawings, all of the same date and time as drawing() but with a
            // different type.
            return native_additionalDrawings(this.nativeRef);
        }
        private native ArrayList<Drawing> native_additionalDrawings(long _nativeRef);

        @Override
        public boolean hasParticipated()
        {
            // Read from native state on each call, so it can change between calls.
            return native_hasParticipated(this.nativeRef);
        }
        private native boolean native_hasParticipated(long _nativeRef);
    }
}
