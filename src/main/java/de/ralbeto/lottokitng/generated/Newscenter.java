package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds all news, the tracked events and the listeners. Every call forwards to the native
 * newscenter through its handle.
 */
public interface Newscenter {
    /**
     * Add a # NewsEvent to the internal list of tracked events.
     * You have to call this to show the correct status for the user.
     * The SDK will always try to clean up this list - only track events that are really relevant.
     */
    void trackEvent(NewsEvent event);

    /**
     * Clear events from the internal list of tracked events. Use this none of the events are needed anymore
     * to reflect the correct status.
     * Check # pendingEvents to get an overview.
     */
    void clearEvents(ArrayList<NewsEvent> /*nonnull*/ events);

    /**
     * You can add a listener to be updated if the list of all news changes.
     * However: You should try to use the newscenters functionality to update the user's status although the 
     * SDK does not change this itself.
     * E.g.: If a news becomes irrelevant, you should know if the user already viewed/interacted with this news.
     */
    void addListener(NewsListener listener);

    /**
     * Pass the same object that was given to addListener. The Java side forwards it without
     * wrapping.
     */
    void removeListener(NewsListener listener);

    /**
     * All the news that app knows about.
     */
    ArrayList<News> /*nonnull*/ all();

    /**
     * Just set all news. This will fire the newsChanged event
     */
    void setAll(ArrayList<News> all);

    /**
     * Whatever is the most important news to tell the user. This might change depending
     * on currently handled events and the relevance of all news
     * (e.g. if some date changes, a previously irrelevant message might suddenly become most important)
     */
    News /*nullable*/ current();

    /**
     * Reports the flag last set by setIsPreviewMode.
     */
    boolean isPreviewMode();

    /**
     * Set if preview data should be used (e.g. from the sdk) for debugging.
     * Will sync all news afterwards
     */
    void setIsPreviewMode(boolean isPreviewMode);

    /**
     * Returns a list of all events that were tracked and not yet cleared.
     */
    ArrayList<NewsEvent> /*nonnull*/ pendingEvents();

    public static class CppProxy implements Newscenter
    {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;
        public CppProxy(long nativeRef)
        {
            // A zero handle would be forwarded to every native call, so it is refused here.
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
            // getAndSet ensures the native newscenter is released only once, even when several
            // threads call this.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Finalization releases the native side only if destroy has not done it already.
            destroy();
            super.finalize();
        }
        @Override
        public void trackEvent(NewsEvent event)
        {
            native_trackEvent(this.nativeRef, event);
        }
        private native void native_trackEvent(long _nativeRef, NewsEvent event);

        @Override
        public void clearEvents(ArrayList<NewsEvent> /*nonnull*/ events)
        {
            native_clearEvents(this.nativeRef, events);
        }
        private native void native_clearEvents(long _nativeRef, ArrayList<NewsEvent> /*nonnull*/ events);

        @Override
        public void addListener(NewsListener listener)
        {
            // The Java listener object itself is passed to native code, which later calls
            // onNewsUpdated on it.
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, NewsListener listener);

        @Override
        public void removeListener(NewsListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, NewsListener listener);

        @Override
        public ArrayList<News> /*nonnull*/ all()
        {
            return native_all(this.nativeRef);
        }
        private native ArrayList<News> /*nonnull*/ native_all(long _nativeRef);

        /**
         * The parameter is named differently from the interface's, but the argument is forwarded
         * unchanged.
         */
        @Override
        public void setAll(ArrayList<News> news)
        {
            native_setAll(this.nativeRef, news);
        }
        private native void native_setAll(long _nativeRef, ArrayList<News> news);

        @Override
        public News /*nullable*/ current()
        {
            return native_current(this.nativeRef);
        }
        private native News /*nullable*/ native_current(long _nativeRef);

        @Override
        public boolean isPreviewMode()
        {
            return native_isPreviewMode(this.nativeRef);
        }
        private native boolean native_isPreviewMode(long _nativeRef);

        @Override
        public void setIsPreviewMode(boolean isPreviewMode)
        {
            native_setIsPreviewMode(this.nativeRef, isPreviewMode);
        }
        private native void native_setIsPreviewMode(long _nativeRef, boolean isPreviewMode);

        @Override
        public ArrayList<NewsEvent> /*nonnull*/ pendingEvents()
        {
            return native_pendingEvents(this.nativeRef);
        }
        private native ArrayList<NewsEvent> /*nonnull*/ native_pendingEvents(long _nativeRef);
    }
}
