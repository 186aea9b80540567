/*
 * Exposes a weekday value whose data lives in native code. Every accessor on CppProxy passes the
 * wrapped native handle to a matching native method, and the Java object holds no copy of the
 * values. The static factories MON to SUN, byStringID, byID and all are native. byDate is the only
 * one computed in Java. The native object is released by destroy, which an atomic flag limits to
 * one run, whether it is called explicitly or from finalize.
 */
package de.ralbeto.lottokitng.generated;

public abstract class Weekday
{
    public static class CppProxy extends Weekday
    {
        protected final long nativeRef;
        protected final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected with a RuntimeException, so every constructed proxy refers
            // to a native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        protected native void nativeDestroy(long __nativeRef);
        public void destroy()
        {
            // getAndSet reads and sets the flag in one atomic step. A second call, a concurrent
            // call or the later finalize call therefore finds true and does not free the native
            // object again.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            // This is a fallback for proxies that were never destroyed explicitly. After an
            // explicit destroy the flag makes this call do nothing.
            destroy();
            super.finalize();
        }

        @Override
        public int id()
        {
            return native_id(this.nativeRef);
        }
        private native int native_id(long __nativeRef);

        @Override
        public String stringID()
        {
            return native_stringID(this.nativeRef);
        }
        private native String native_stringID(long __nativeRef);

        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long __nativeRef);
    }

    public abstract int id();
    public abstract String stringID();
    public abstract String description();

    public static native Weekday MON();
    public static native Weekday TUE();
    public static native Weekday WED();
    public static native Weekday THU();
    public static native Weekday FRI();
    public static native Weekday SAT();
    public static native Weekday SUN();
    public static Weekday byDate(java.util.Date date) {
        // The date goes through CoreContext.calendar, and its Calendar.DAY_OF_WEEK field (1 for
        // Sunday through 7 for Saturday) is passed to ConstantImpl.WeekdayImpl.byId, not to the
        // native byID.
        return ConstantImpl.WeekdayImpl.byId(CoreContext.calendar(date).get(java.util.Calendar.DAY_OF_WEEK));
    }
    public static native Weekday byStringID(String s);
    public static native Weekday byID(int id);
    public static native java.util.ArrayList<Weekday> all();
}
