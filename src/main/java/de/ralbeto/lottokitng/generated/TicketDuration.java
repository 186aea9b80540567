/*
 * Represents how long a ticket runs, as a type paired with an integer value. DRAWINGS, WEEKS,
 * MONTHS and withTypeAndValue build durations natively, while SUBSCRIPTION returns a value held in
 * a static field of TicketDurationImpl. CppProxy answers description, type, value and equals by
 * forwarding its handle to native code.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TicketDuration {
    public abstract String description();
    // static
    public static native TicketDuration DRAWINGS(int i);
    // static
    public static native TicketDuration WEEKS(int i);
    public abstract TicketDurationType type();
    // static
    public static TicketDuration SUBSCRIPTION() {
        // Stays on the Java side with no native call, and repeated calls return the same reference
        // as long as TicketDurationImpl.SUBSCRIPTION is not reassigned.
        return TicketDurationImpl.SUBSCRIPTION;
    }
    // static
    public static native TicketDuration withTypeAndValue(TicketDurationType type, int value);
    // static
    public static native TicketDuration MONTHS(int i);
    /**
     * Takes a TicketDuration, so it overloads rather than overrides Object.equals(Object).
     * Collections and other code calling equals(Object) compare proxies by identity, since
     * CppProxy overrides neither equals(Object) nor hashCode.
     */
    public abstract boolean equals(TicketDuration other);
    public abstract int value();

    public static class CppProxy extends TicketDuration
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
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
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long nativeRef);
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public boolean equals(TicketDuration other)
        {
            return native_equals(this.nativeRef, other);
        }
        private native boolean native_equals(long nativeRef, TicketDuration other);
        @Override
        public TicketDurationType type()
        {
            return native_type(this.nativeRef);
        }
        private native TicketDurationType native_type(long nativeRef);
        @Override
        public int value()
        {
            return native_value(this.nativeRef);
        }
        private native int native_value(long nativeRef);
        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long nativeRef);
    }
}
