/*
 * Names the kind of a ticket duration and gives it an int id, a string id and a description.
 * SUBSCRIPTION, MONTHS, WEEKS and DRAWINGS return values kept in ConstantImpl.DurationTypeImpl
 * without a native call. fromID and fromStringID look types up in native code, and CppProxy reads
 * id, stringID and description natively through its handle.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TicketDurationType {
    // static
    public static TicketDurationType SUBSCRIPTION() {
        // Returns the holder field's current reference, so while the field is not reassigned each
        // call yields the same instance.
        return ConstantImpl.DurationTypeImpl.SUBSCRIPTION;
    }
    // static
    public static TicketDurationType MONTHS() {
        return ConstantImpl.DurationTypeImpl.MONTHS;
    }
    public abstract String stringID();
    // static
    public static native TicketDurationType fromStringID(String stringID);
    public abstract int id();
    // static
    public static native TicketDurationType fromID(int id);
    // static
    public static TicketDurationType WEEKS() {
        return ConstantImpl.DurationTypeImpl.WEEKS;
    }
    // static
    public static TicketDurationType DRAWINGS() {
        return ConstantImpl.DurationTypeImpl.DRAWINGS;
    }
    public abstract String description();

    public static class CppProxy extends TicketDurationType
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
        public int id()
        {
            return native_id(this.nativeRef);
        }
        private native int native_id(long nativeRef);
        @Override
        public String stringID()
        {
            return native_stringID(this.nativeRef);
        }
        private native String native_stringID(long nativeRef);
        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long nativeRef);
    }
}
