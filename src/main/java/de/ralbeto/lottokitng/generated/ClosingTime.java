/*
 * Represents a lottery's closing time as an hour and a minute, and answers questions about dates
 * relative to it. create builds a Java-side ClosingTimeImpl, while CppProxy wraps an instance
 * owned by native code. Both are used through the same abstract methods. Each CppProxy method
 * passes its handle, plus any Date argument, to a native function.
 */
package de.ralbeto.lottokitng.generated;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Value type for the closing time of a lottery.
 */
public abstract class ClosingTime {

    public static ClosingTime create(
        int hour,
        int minute) {
        // No range check on hour or minute happens here; both are passed to ClosingTimeImpl
        // exactly as given.
        return new ClosingTimeImpl(hour, minute);
    }

    /**
     * Together with closingMinute this gives the time: hour 19 and minute 0 describe 19:00.
     */
    public abstract int closingHour();

    public abstract int closingMinute();

    /**
     * The given date with time replaced by the closing time.
     */
    public abstract Date dateWithClosingTime(Date date);

    /**
     * Checks the time part of the given date against the closing time.
     * isCurrentTimeBeforeClosingTime does the same check for the current moment.
     */
    public abstract boolean isTimeBeforeClosingTime(Date date);

    public abstract boolean isTimeAfterClosingTime(Date date);

    /**
     * Today with closing time.
     */
    public abstract Date currentDateWithClosingTime();

    /**
     * If it is for example today 12:45 and the closing time is at 19:00,
     * then this method would return true.
     */
    public abstract boolean isCurrentTimeBeforeClosingTime();

    public abstract String description();

    /**
     * Proxy for a closing time held in native code. Each accessor, including closingHour and
     * closingMinute, makes its own native call.
     */
    public static class CppProxy extends ClosingTime {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;

        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return nativeRef; }

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            // Only the first caller of destroy or finalize releases the native object; later calls
            // find the flag already set.
            if(!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        protected native void nativeDestroy(long nativeRef);

        @Override
        public Date dateWithClosingTime(Date date) {
            return native_dateWithClosingTime(this.nativeRef, date);
        }
        private native Date native_dateWithClosingTime(long nativeRef, Date date);

        @Override
        public boolean isTimeBeforeClosingTime(Date date) {
            return native_isTimeBeforeClosingTime(this.nativeRef, date);
        }
        private native boolean native_isTimeBeforeClosingTime(long nativeRef, Date date);

        @Override
        public boolean isTimeAfterClosingTime(Date date) {
            return native_isTimeAfterClosingTime(this.nativeRef, date);
        }
        private native boolean native_isTimeAfterClosingTime(long nativeRef, Date date);

        @Override
        public Date currentDateWithClosingTime() {
            return native_currentDateWithClosingTime(this.nativeRef);
        }
        private native Date native_currentDateWithClosingTime(long nativeRef);

        @Override
        public boolean isCurrentTimeBeforeClosingTime() {
            // Takes no Date, so the current time is read on the native side.
            return native_isCurrentTimeBeforeClosingTime(this.nativeRef);
        }
        private native boolean native_isCurrentTimeBeforeClosingTime(long nativeRef);

        @Override
        public String description() {
            return native_description(this.nativeRef);
        }
        private native String native_description(long nativeRef);

        @Override
        public int closingHour() {
            return native_closingHour(this.nativeRef);
        }
        private native int native_closingHour(long nativeRef);

        @Override
        public int closingMinute() {
            return native_closingMinute(this.nativeRef);
        }
        private native int native_closingMinute(long nativeRef);
    }
}
