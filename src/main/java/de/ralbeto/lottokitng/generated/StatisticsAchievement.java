/*
 * Holds one achievement entry: a hits value fixed at creation, plus a count and a most recent date
 * that can both be updated. The CppProxy forwards each accessor and mutator with its native
 * handle, keeps no Java copy of any value, and releases the handle once through destroy, which
 * finalize also calls.
 */
package de.ralbeto.lottokitng.generated;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public interface StatisticsAchievement {

    /**
     * hits has no setter, unlike count and recentDate, so it can only be read through this
     * interface.
     */
    public abstract int hits();

    public abstract int count();

    /**
     * Writes go straight through the handle, so a following count() call returns the value the
     * native object now holds.
     */
    public abstract void setCount(int argCount);

    public abstract Date recentDate();

    public abstract void setRecentDate(Date argRecentDate);

    public static class CppProxy implements StatisticsAchievement
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is refused at construction, so every native call below receives a
            // non-zero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() { return nativeRef; }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // Only the first getAndSet sees false, so destroy followed by finalize still calls
            // nativeDestroy a single time.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public int hits()
        {
            return native_hits(this.nativeRef);
        }
        private native int native_hits(long _nativeRef);

        @Override
        public int count()
        {
            return native_count(this.nativeRef);
        }
        private native int native_count(long _nativeRef);

        @Override
        public void setCount(int argCount)
        {
            native_setCount(this.nativeRef, argCount);
        }
        private native void native_setCount(long _nativeRef, int inObj);

        @Override
        public Date recentDate()
        {
            return native_recentDate(this.nativeRef);
        }
        private native Date native_recentDate(long _nativeRef);

        @Override
        public void setRecentDate(Date argRecentDate)
        {
            native_setRecentDate(this.nativeRef, argRecentDate);
        }
        private native void native_setRecentDate(long _nativeRef, Date inObj);
    }
}
