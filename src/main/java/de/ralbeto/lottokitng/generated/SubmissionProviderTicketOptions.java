/*
 * Describes what a provider accepts for one lottery: the allowed number of games as a Range, the
 * game systems and the ticket durations. CppProxy reads each of the three from native code through
 * its handle on every call.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface SubmissionProviderTicketOptions {

    /**
     * Returned as a Range from native code on each call; the proxy caches nothing.
     */
    @NonNull
    Range numberOfGames();

    @NonNull
    ArrayList<GameSystem> gameSystems();

    @NonNull
    ArrayList<TicketDuration> durations();

    /**
     * Wraps native ticket options; each getter calls native code afresh, and destroy releases the
     * handle once.
     */
    class CppProxy implements SubmissionProviderTicketOptions {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return this.nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        @NonNull
        public Range numberOfGames()
        {
            return native_numberOfGames(this.nativeRef);
        }
        private native Range native_numberOfGames(long _nativeRef);

        @Override
        @NonNull
        public ArrayList<GameSystem> gameSystems()
        {
            return native_gameSystems(this.nativeRef);
        }
        private native ArrayList<GameSystem> native_gameSystems(long _nativeRef);

        @Override
        @NonNull
        public ArrayList<TicketDuration> durations()
        {
            return native_durations(this.nativeRef);
        }
        private native ArrayList<TicketDuration> native_durations(long _nativeRef);
    }
}
