/*
 * Describes one news item: an id, a version, a description, a start date, an optional end date,
 * and a list of content URLs with an index into it. Every field except the id also has a setter.
 * The nested CppProxy keeps no field values in Java. Each getter or setter passes the proxy's
 * native handle, plus any argument, to a private native method of the same name with a native_
 * prefix. The handle is released at most once, either through destroy or when the proxy is
 * finalized.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public interface News {
    /**
     * This interface has no setter for the id, unlike every other field of a news item.
     */
    String id();

    int version();

    /**
     * The description is displayed inside news lists (news.xml files should point to a JSON including all the data needed by the client)
     */
    String description();

    /**
     * Will be set to show the start/end of an offer.
     */
    Date startDate();

    /**
     * Unlike startDate, this may return null, and setEndDate accepts null as well.
     */
    Date /*nullable*/ endDate();

    /**
     * Array of URLs pointing to web resources.
     * The first one might be loaded by default and may link to more resources
     */
    ArrayList<String> contentURLs();

    /**
     * Will point at the current element of contentURLs
     */
    int contentIndex();

    /**
     * Set a new contentIndex
     */
    void setContentIndex(int contentIndex);

    /**
     * Set contentURLs
     */
    void setContentURLs(ArrayList<String> contentURLs);

    /**
     * Set endDate
     */
    void setEndDate(Date /*nullable*/ endDate);

    /**
     * Set startDate
     */
    void setStartDate(Date startDate);

    /**
     * Set description
     */
    void setDescription(String description);

    /**
     * Set lottodata version
     */
    void setVersion(int version);

    /**
     * Each instance owns one native object, addressed by nativeRef, and forwards every call to it.
     */
    public static class CppProxy implements News
    {
        /**
         * Guards nativeDestroy so that an explicit destroy and the later finalize call cannot both
         * release the same native object.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;
        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so later native calls are never made with a zero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() {
            return nativeRef;
        }
        protected native void nativeDestroy(long nativeRef);
        /** @note This method is thread-safe */
        public void destroy()
        {
            // getAndSet atomically returns the old flag and sets it in one step, so only the first
            // caller sees false and frees the native object. Every later call, from any thread,
            // does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Frees the native object if the owner never called destroy. If destroy already ran,
            // the flag turns this into a no-op.
            destroy();
            super.finalize();
        }
        @Override
        public String id()
        {
            return native_id(this.nativeRef);
        }
        private native String native_id(long _nativeRef);

        @Override
        public int version()
        {
            return native_version(this.nativeRef);
        }
        private native int native_version(long _nativeRef);

        @Override
        public void setVersion(int version)
        {
            native_setVersion(this.nativeRef, version);
        }
        private native void native_setVersion(long _nativeRef, int version);

        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long _nativeRef);

        @Override
        public void setDescription(String description)
        {
            native_setDescription(this.nativeRef, description);
        }
        private native void native_setDescription(long _nativeRef, String description);

        @Override
        public Date startDate()
        {
            return native_startDate(this.nativeRef);
        }
        private native Date native_startDate(long _nativeRef);

        @Override
        public void setStartDate(Date startDate)
        {
            native_setStartDate(this.nativeRef, startDate);
        }
        private native void native_setStartDate(long _nativeRef, Date startDate);

        @Override
        public Date /*nullable*/ endDate()
        {
            return native_endDate(this.nativeRef);
        }
        private native Date /*nullable*/ native_endDate(long _nativeRef);

        @Override
        public void setEndDate(Date /*nullable*/ endDate)
        {
            native_setEndDate(this.nativeRef, endDate);
        }
        private native void native_setEndDate(long _nativeRef, Date /*nullable*/ endDate);

        @Override
        public ArrayList<String> contentURLs()
        {
            // Each call crosses into native code to fetch the current list.
            return native_contentURLs(this.nativeRef);
        }
        private native ArrayList<String> native_contentURLs(long _nativeRef);

        @Override
        public void setContentURLs(ArrayList<String> contentURLs)
        {
            native_setContentURLs(this.nativeRef, contentURLs);
        }
        private native void native_setContentURLs(long _nativeRef, ArrayList<String> contentURLs);

        @Override
        public int contentIndex()
        {
            return native_contentIndex(this.nativeRef);
        }
        private native int native_contentIndex(long _nativeRef);

        @Override
        public void setContentIndex(int contentIndex)
        {
            // The index goes straight to native code without being checked against the size of
            // contentURLs here.
            native_setContentIndex(this.nativeRef, contentIndex);
        }
        private native void native_setContentIndex(long _nativeRef, int contentIndex);
    }
}
