/*
 * Keeps a collection of Tracker objects, one of which is marked as main, with an enabled flag and
 * lookup by identifier string. CppProxy holds only a native handle and forwards add, remove, byId,
 * main, setMain, isEnabled and setIsEnabled to native code. The collection itself therefore lives
 * natively, and Tracker objects cross over as arguments and results.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface Trackers {
    Tracker main();
    void add(Tracker tracker);
    void setMain(Tracker main);
    void remove(Tracker tracker);
    void setIsEnabled(boolean enabled);
    Tracker byId(String identifier);
    boolean isEnabled();

    static class CppProxy implements Trackers
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle makes construction throw, so no proxy forwards a zero nativeRef.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
        	return nativeRef;
        }

        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            // getAndSet hands back false only once, so nativeDestroy runs a single time however
            // often destroy and finalize are invoked.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long nativeRef);
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public Tracker byId(String identifier)
        {
            // The lookup is native; for an identifier that matches no tracker, the result is
            // whatever native code returns.
            return native_byId(this.nativeRef, identifier);
        }
        private native Tracker native_byId(long nativeRef, String identifier);
        @Override
        public void add(Tracker tracker)
        {
            native_add(this.nativeRef, tracker);
        }
        private native void native_add(long nativeRef, Tracker tracker);
        @Override
        public void remove(Tracker tracker)
        {
            native_remove(this.nativeRef, tracker);
        }
        private native void native_remove(long nativeRef, Tracker tracker);
        @Override
        public Tracker main()
        {
            return native_main(this.nativeRef);
        }
        private native Tracker native_main(long nativeRef);
        @Override
        public void setMain(Tracker main)
        {
            native_setMain(this.nativeRef, main);
        }
        private native void native_setMain(long nativeRef, Tracker main);
        @Override
        public boolean isEnabled()
        {
            return native_isEnabled(this.nativeRef);
        }
        private native boolean native_isEnabled(long nativeRef);
        @Override
        public void setIsEnabled(boolean enabled)
        {
            native_setIsEnabled(this.nativeRef, enabled);
        }
        private native void native_setIsEnabled(long nativeRef, boolean enabled);
    }
}
