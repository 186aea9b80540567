package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Contains data about a participation for a certain drawing of a lottery
 */
public interface Participation {
    /**
     * Non-custom winnings for this participation
     */
    void setWinnings(Winnings winnings);

    /**
     * Non-custom winnings for this participation
     */
    Winnings winnings();

    /**
     * Winnings broken up per game-record
     */
    ArrayList<Winnings> winningsPerGame();

    /**
     * Description to be displayed to the user
     */
    String description();

    /**
     * Calculates the winnings based on the provided hits,
     * the drawing's super number and so on
     */
    Winnings calculateWinnings();

    /**
     * Links to the lottery and drawing participated in
     */
    Lottery /*nonnull*/ lottery();

    /**
     * Never null according to the marker. Together with ticket(), this matches the arguments
     * passed to ParticipationFactory.createParticipation.
     */
    Drawing /*nonnull*/ drawing();

    /**
     * Links to the ticket this participation came from
     */
    Ticket /*nonnull*/ ticket();

    /**
     * Java proxy for a native participation. Getters and setters all act on the object behind
     * nativeRef.
     */
    public static class CppProxy implements Participation
    {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;
        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected, since every forwarded call uses it.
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
            // The atomic flag lets only one caller free the native participation.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Frees the participation when the owner skipped destroy. An earlier destroy makes
            // this a no-op.
            destroy();
            super.finalize();
        }
        @Override
        public Winnings calculateWinnings()
        {
            // Returns the result computed by native code. The Java side does not pass it to
            // setWinnings, so winnings() is unaffected here.
            return native_calculateWinnings(this.nativeRef);
        }
        private native Winnings native_calculateWinnings(long _nativeRef);

        @Override
        public Lottery /*nonnull*/ lottery()
        {
            return native_lottery(this.nativeRef);
        }
        private native Lottery /*nonnull*/ native_lottery(long _nativeRef);

        @Override
        public Drawing /*nonnull*/ drawing()
        {
            return native_drawing(this.nativeRef);
        }
        private native Drawing /*nonnull*/ native_drawing(long _nativeRef);

        @Override
        public Ticket /*nonnull*/ ticket()
        {
            return native_ticket(this.nativeRef);
        }
        private native Ticket /*nonnull*/ native_ticket(long _nativeRef);

        @Override
        public Winnings winnings()
        {
            return native_winnings(this.nativeRef);
        }
        private native Winnings native_winnings(long _nativeRef);

        @Override
        public void setWinnings(Winnings winnings)
        {
            // Replaces the stored non-custom winnings on the native object. winningsPerGame is not
            // updated on the Java side.
            native_setWinnings(this.nativeRef, winnings);
        }
        private native void native_setWinnings(long _nativeRef, Winnings winnings);

        @Override
        public ArrayList<Winnings> winningsPerGame()
        {
            return native_winningsPerGame(this.nativeRef);
        }
        private native ArrayList<Winnings> native_winningsPerGame(long _nativeRef);

        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long _nativeRef);
    }
}
