/*
 * Describes a ticket builder that is filled in step by step with lotteries, participation dates,
 * duration, drawing days, spending, games and shares. canSave and canSaveAndSubmit report a
 * SubmissionCheckResult, while build, save and saveAndSubmit produce a TicketBundle or Submission.
 * Every static factory, including fromJson, creates its builder through TicketBuilderImpl. The
 * nested CppProxy implements each abstract method by forwarding the call, together with a native
 * handle, to a native function. It owns that handle and releases it once, on destroy or on
 * finalization.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every member is abstract except the static factories and the nested CppProxy, so callers work
 * only against this type, whichever implementation a factory returns.
 */
public abstract class CleverLottoTicketBuilder {
    public abstract Lottery mainLottery();

    /**
     * The lottery is an argument to both the query and the setter, so additional lotteries are
     * tracked one at a time. supportedAdditionalLotteries lists the candidates.
     */
    public abstract boolean hasAdditionalLottery(Lottery lottery);

    public abstract void setAdditionalLottery(Lottery additionalLottery, boolean isSelected);

    public abstract boolean playOnline();

    public abstract void setPlayOnline(boolean playOnline);

    public abstract Voucher voucher();

    public abstract void setVoucher(Voucher voucher);

    public abstract String sourceNewsId();

    public abstract void setSourceNewsId(String sourceNewsId);

    public abstract String name();

    public abstract void setName(String name);

    /**
     * Each participation date comes as a group of five: a supportsEdit flag, a getter, a setter,
     * and min and max bounds. CleverLottoTicketBuilderListener has a separate change callback for
     * each of the five.
     */
    public abstract boolean supportsEditFirstParticipationDate();

    public abstract Date firstParticipationDate();

    public abstract void setFirstParticipationDate(Date date);

    public abstract Date minFirstParticipationDate();

    public abstract Date maxFirstParticipationDate();

    public abstract boolean supportsEditFinalParticipationDate();

    public abstract Date finalParticipationDate();

    public abstract void setFinalParticipationDate(Date date);

    public abstract Date minFinalParticipationDate();

    public abstract Date maxFinalParticipationDate();

    /**
     * setDuration takes one TicketDuration. fromJson builds one with TicketDurationImpl.of from a
     * type id and an int value.
     */
    public abstract ArrayList<TicketDuration> supportedDurations();

    public abstract TicketDuration duration();

    public abstract void setDuration(TicketDuration duration);

    public abstract ArrayList<Weekday> drawingDays();

    public abstract void setDrawingDays(ArrayList<Weekday> drawingDays);

    /**
     * The spending group has an edit flag, a computed flag, a current Amount and a default Amount.
     * The listener interface has callbacks for the edit flag and the current Amount, but none for
     * the computed flag or the default.
     */
    public abstract boolean supportsEditSpending();

    public abstract boolean isSpendingComputed();

    public abstract void setIsSpendingComputed(boolean isSpendingComputed);

    public abstract Amount spending();

    public abstract void setSpending(Amount spending);

    public abstract Amount defaultSpending();

    public abstract String lotNumber();

    public abstract void setLotNumber(String lotNumber);

    /**
     * Takes and returns nothing, so callers read lotNumber afterwards to see the new value.
     */
    public abstract void randomizeLotNumber();

    public abstract ArrayList<Lottery> supportedAdditionalLotteries();

    public abstract ArrayList<GameSystem> supportedGameSystems();

    public abstract ArrayList<Game> games();

    /**
     * Returns the Game it added, so callers can fill it in without searching games() for it.
     */
    public abstract Game addGame();

    /**
     * clearGame and removeGame address a game only by int index; this contract declares no range
     * for that index.
     */
    public abstract void clearGame(int index);

    public abstract void removeGame(int index);

    public abstract void removeEmptyGames();

    public abstract int maxNumberOfGames();

    public abstract boolean supportsEditShares();

    /**
     * The shares are boxed Double values here, while shares and setShares use a primitive double.
     */
    public abstract ArrayList<Double> supportedShares();

    public abstract double shares();

    public abstract void setShares(double shares);

    public abstract boolean isEligibleForShopPlay();

    /**
     * Both checks return a result object instead of throwing, so they can be called freely before
     * deciding whether to save.
     */
    public abstract SubmissionCheckResult canSave();

    public abstract SubmissionCheckResult canSaveAndSubmit();

    public abstract TicketBundle build();

    /**
     * Of the three producing methods, only save and saveAndSubmit declare a checked Exception;
     * build declares none, so callers must handle failure only on the other two.
     */
    public abstract TicketBundle save() throws Exception;

    public abstract Submission saveAndSubmit() throws Exception;

    public abstract ArrayList<Game> addRandomGames(int count);

    public abstract void addListener(CleverLottoTicketBuilderListener listener);

    public abstract void removeListener(CleverLottoTicketBuilderListener listener);

    /**
     * Factories that each return a builder for a different starting point: a lottery, lucky
     * numbers, a quick pick, or an existing TicketBundle to clone or edit.
     */
    public static CleverLottoTicketBuilder forLottery(Lottery lottery) {
        // Only this factory calls the TicketBuilderImpl constructor directly; the other factories
        // go through its static methods.
        return new TicketBuilderImpl(lottery);
    }

    public static CleverLottoTicketBuilder forLuckyNumbers(Lottery lottery) {
        // Passes the lottery straight to TicketBuilderImpl.luckyNumbers without doing anything
        // else.
        return TicketBuilderImpl.luckyNumbers(lottery);
    }

    /**
     * significantNumbers is a list of number lists, one per row, that every game keeps; the rest
     * is drawn at random.
     */
    public static CleverLottoTicketBuilder forQuickPick(Lottery lottery, int numberOfGames, ArrayList<ArrayList<String>> significantNumbers) {
        // The arguments are passed through unchanged; fromJson calls the same method with an empty
        // significantNumbers list.
        return TicketBuilderImpl.quickPick(lottery, numberOfGames, significantNumbers);
    }

    public static CleverLottoTicketBuilder cloneTicketBundle(TicketBundle ticketBundle) {
        // Differs from editTicketBundle only in the false flag passed to TicketBuilderImpl.of; the
        // bundle branch of fromJson uses the same false flag.
        return TicketBuilderImpl.of(ticketBundle, false);
    }

    public static CleverLottoTicketBuilder editTicketBundle(TicketBundle ticketBundle) {
        return TicketBuilderImpl.of(ticketBundle, true);
    }

    /**
     * The only factory that declares a checked exception. It reads a ticket bundle, or a builder:
     * {"lottery":"DE_L6","randomGames":2,"duration":{"type":"WEEKS","value":1}}. Other JSON
     * surfaces as a thrown Exception.
     */
    public static CleverLottoTicketBuilder fromJson(String json) throws Exception {
        // A string that is not a JSON object fails here, before any key is examined.
        org.json.JSONObject o = new org.json.JSONObject(json);
        // The mere presence of a "tickets" key chooses the bundle path. The whole object then goes
        // to TicketBundleImpl.fromJson, and none of the builder keys below is read.
        if (o.has("tickets")) return TicketBuilderImpl.of(TicketBundleImpl.fromJson(o), false);
        // For the example in the doc comment, "DE_L6" is looked up through
        // LotteriesImpl.INSTANCE.byID, and randomGames 2 asks quickPick for two games. Because the
        // significantNumbers list is empty, every number in those games is random. A missing or
        // non-integer key makes getString or getInt throw.
        CleverLottoTicketBuilder builder = TicketBuilderImpl.quickPick(LotteriesImpl.INSTANCE.byID(o.getString("lottery")), o.getInt("randomGames"), new ArrayList<>());
        // The duration is required, because getJSONObject throws if the key is absent.
        org.json.JSONObject duration = o.getJSONObject("duration");
        // For {"type":"WEEKS","value":1}, "WEEKS" is resolved by DurationTypeImpl.byStringId and
        // paired with 1. The duration is set only after quickPick has created the builder and its
        // games.
        builder.setDuration(TicketDurationImpl.of(ConstantImpl.DurationTypeImpl.byStringId(duration.getString("type")), duration.getInt("value")));
        return builder;
    }

    /**
     * Holds an opaque native handle and turns each abstract method into a call on a private native
     * method that takes that handle first.
     */
    public static class CppProxy extends CleverLottoTicketBuilder {
        /**
         * Final and checked to be non-zero in the constructor, so every native call on this proxy
         * receives the same non-zero handle.
         */
        protected final long nativeRef;

        /**
         * Guards only nativeDestroy; it starts false and is switched to true exactly once.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // A zero handle is rejected at construction, so no proxy can exist without a native
            // object behind it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);

        public void destroy() {
            // getAndSet returns the previous value atomically. The first caller sees false and
            // frees the native object; any later call, whether another explicit destroy or the one
            // from finalize, sees true and does nothing. This holds even when two threads race.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        /**
         * The JVM gives no guarantee when, or whether, finalize runs, so calling destroy
         * explicitly is the only way to release the native object at a known time.
         */
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        /**
         * Each override from here on forwards its arguments unchanged, with nativeRef prepended,
         * to the matching native_ method and returns that method's result as is; no state is kept
         * on the Java side.
         */
        @Override
        public Lottery mainLottery() {
            return native_mainLottery(this.nativeRef);
        }

        /**
         * Being native, this method needs its implementing library to be loaded before the first
         * call, or the JVM throws UnsatisfiedLinkError.
         */
        private native Lottery native_mainLottery(long _nativeRef);

        @Override
        public boolean hasAdditionalLottery(Lottery lottery) {
            // The Lottery argument crosses into native code as a Java object reference; nothing is
            // converted on this side.
            return native_hasAdditionalLottery(this.nativeRef, lottery);
        }

        private native boolean native_hasAdditionalLottery(long _nativeRef, Lottery lottery);

        @Override
        public void setAdditionalLottery(Lottery additionalLottery, boolean isSelected) {
            native_setAdditionalLottery(this.nativeRef, additionalLottery, isSelected);
        }

        private native void native_setAdditionalLottery(long _nativeRef, Lottery additionalLottery, boolean isSelected);

        @Override
        public boolean playOnline() {
            return native_playOnline(this.nativeRef);
        }

        private native boolean native_playOnline(long _nativeRef);

        @Override
        public void setPlayOnline(boolean playOnline) {
            native_setPlayOnline(this.nativeRef, playOnline);
        }

        private native void native_setPlayOnline(long _nativeRef, boolean playOnline);

        @Override
        public Voucher voucher() {
            return native_voucher(this.nativeRef);
        }

        private native Voucher native_voucher(long _nativeRef);

        @Override
        public void setVoucher(Voucher voucher) {
            native_setVoucher(this.nativeRef, voucher);
        }

        private native void native_setVoucher(long _nativeRef, Voucher voucher);

        @Override
        public String sourceNewsId() {
            return native_sourceNewsId(this.nativeRef);
        }

        private native String native_sourceNewsId(long _nativeRef);

        @Override
        public void setSourceNewsId(String sourceNewsId) {
            native_setSourceNewsId(this.nativeRef, sourceNewsId);
        }

        private native void native_setSourceNewsId(long _nativeRef, String sourceNewsId);

        @Override
        public String name() {
            return native_name(this.nativeRef);
        }

        private native String native_name(long _nativeRef);

        @Override
        public void setName(String name) {
            native_setName(this.nativeRef, name);
        }

        private native void native_setName(long _nativeRef, String name);

        @Override
        public boolean supportsEditFirstParticipationDate() {
            return native_supportsEditFirstParticipationDate(this.nativeRef);
        }

        private native boolean native_supportsEditFirstParticipationDate(long _nativeRef);

        @Override
        public Date firstParticipationDate() {
            return native_firstParticipationDate(this.nativeRef);
        }

        private native Date native_firstParticipationDate(long _nativeRef);

        @Override
        public void setFirstParticipationDate(Date date) {
            native_setFirstParticipationDate(this.nativeRef, date);
        }

        private native void native_setFirstParticipationDate(long _nativeRef, Date date);

        @Override
        public Date minFirstParticipationDate() {
            return native_minFirstParticipationDate(this.nativeRef);
        }

        private native Date native_minFirstParticipationDate(long _nativeRef);

        @Override
        public Date maxFirstParticipationDate() {
            return native_maxFirstParticipationDate(this.nativeRef);
        }

        private native Date native_maxFirstParticipationDate(long _nativeRef);

        @Override
        public boolean supportsEditFinalParticipationDate() {
            return native_supportsEditFinalParticipationDate(this.nativeRef);
        }

        private native boolean native_supportsEditFinalParticipationDate(long _nativeRef);

        @Override
        public Date finalParticipationDate() {
            return native_finalParticipationDate(this.nativeRef);
        }

        private native Date native_finalParticipationDate(long _nativeRef);

        @Override
        public void setFinalParticipationDate(Date date) {
            native_setFinalParticipationDate(this.nativeRef, date);
        }

        private native void native_setFinalParticipationDate(long _nativeRef, Date date);

        @Override
        public Date minFinalParticipationDate() {
            return native_minFinalParticipationDate(this.nativeRef);
        }

        private native Date native_minFinalParticipationDate(long _nativeRef);

        @Override
        public Date maxFinalParticipationDate() {
            return native_maxFinalParticipationDate(this.nativeRef);
        }

        private native Date native_maxFinalParticipationDate(long _nativeRef);

        /**
         * The ArrayList returned here is built by the native side, and the proxy hands it back
         * without copying it.
         */
        @Override
        public ArrayList<TicketDuration> supportedDurations() {
            return native_supportedDurations(this.nativeRef);
        }

        private native ArrayList<TicketDuration> native_supportedDurations(long _nativeRef);

        @Override
        public TicketDuration duration() {
            return native_duration(this.nativeRef);
        }

        private native TicketDuration native_duration(long _nativeRef);

        @Override
        public void setDuration(TicketDuration duration) {
            native_setDuration(this.nativeRef, duration);
        }

        private native void native_setDuration(long _nativeRef, TicketDuration duration);

        @Override
        public ArrayList<Weekday> drawingDays() {
            return native_drawingDays(this.nativeRef);
        }

        private native ArrayList<Weekday> native_drawingDays(long _nativeRef);

        @Override
        public void setDrawingDays(ArrayList<Weekday> drawingDays) {
            native_setDrawingDays(this.nativeRef, drawingDays);
        }

        private native void native_setDrawingDays(long _nativeRef, ArrayList<Weekday> drawingDays);

        @Override
        public boolean supportsEditSpending() {
            return native_supportsEditSpending(this.nativeRef);
        }

        private native boolean native_supportsEditSpending(long _nativeRef);

        @Override
        public boolean isSpendingComputed() {
            return native_isSpendingComputed(this.nativeRef);
        }

        private native boolean native_isSpendingComputed(long _nativeRef);

        @Override
        public void setIsSpendingComputed(boolean isSpendingComputed) {
            native_setIsSpendingComputed(this.nativeRef, isSpendingComputed);
        }

        private native void native_setIsSpendingComputed(long _nativeRef, boolean isSpendingComputed);

        @Override
        public Amount spending() {
            return native_spending(this.nativeRef);
        }

        private native Amount native_spending(long _nativeRef);

        @Override
        public void setSpending(Amount spending) {
            native_setSpending(this.nativeRef, spending);
        }

        private native void native_setSpending(long _nativeRef, Amount spending);

        @Override
        public Amount defaultSpending() {
            return native_defaultSpending(this.nativeRef);
        }

        private native Amount native_defaultSpending(long _nativeRef);

        @Override
        public String lotNumber() {
            return native_lotNumber(this.nativeRef);
        }

        private native String native_lotNumber(long _nativeRef);

        @Override
        public void setLotNumber(String lotNumber) {
            native_setLotNumber(this.nativeRef, lotNumber);
        }

        private native void native_setLotNumber(long _nativeRef, String lotNumber);

        @Override
        public void randomizeLotNumber() {
            native_randomizeLotNumber(this.nativeRef);
        }

        private native void native_randomizeLotNumber(long _nativeRef);

        @Override
        public ArrayList<Lottery> supportedAdditionalLotteries() {
            return native_supportedAdditionalLotteries(this.nativeRef);
        }

        private native ArrayList<Lottery> native_supportedAdditionalLotteries(long _nativeRef);

        @Override
        public ArrayList<GameSystem> supportedGameSystems() {
            return native_supportedGameSystems(this.nativeRef);
        }

        private native ArrayList<GameSystem> native_supportedGameSystems(long _nativeRef);

        @Override
        public ArrayList<Game> games() {
            return native_games(this.nativeRef);
        }

        private native ArrayList<Game> native_games(long _nativeRef);

        @Override
        public Game addGame() {
            return native_addGame(this.nativeRef);
        }

        private native Game native_addGame(long _nativeRef);

        /**
         * The index reaches native code unchecked, so any range validation can happen only there.
         */
        @Override
        public void clearGame(int index) {
            native_clearGame(this.nativeRef, index);
        }

        private native void native_clearGame(long _nativeRef, int index);

        @Override
        public void removeGame(int index) {
            native_removeGame(this.nativeRef, index);
        }

        private native void native_removeGame(long _nativeRef, int index);

        @Override
        public void removeEmptyGames() {
            native_removeEmptyGames(this.nativeRef);
        }

        private native void native_removeEmptyGames(long _nativeRef);

        @Override
        public int maxNumberOfGames() {
            return native_maxNumberOfGames(this.nativeRef);
        }

        private native int native_maxNumberOfGames(long _nativeRef);

        @Override
        public boolean supportsEditShares() {
            return native_supportsEditShares(this.nativeRef);
        }

        private native boolean native_supportsEditShares(long _nativeRef);

        @Override
        public ArrayList<Double> supportedShares() {
            return native_supportedShares(this.nativeRef);
        }

        private native ArrayList<Double> native_supportedShares(long _nativeRef);

        /**
         * Primitive double crosses the boundary directly, unlike supportedShares, which returns
         * boxed values.
         */
        @Override
        public double shares() {
            return native_shares(this.nativeRef);
        }

        private native double native_shares(long _nativeRef);

        @Override
        public void setShares(double shares) {
            native_setShares(this.nativeRef, shares);
        }

        private native void native_setShares(long _nativeRef, double shares);

        @Override
        public boolean isEligibleForShopPlay() {
            return native_isEligibleForShopPlay(this.nativeRef);
        }

        private native boolean native_isEligibleForShopPlay(long _nativeRef);

        @Override
        public SubmissionCheckResult canSave() {
            return native_canSave(this.nativeRef);
        }

        private native SubmissionCheckResult native_canSave(long _nativeRef);

        @Override
        public SubmissionCheckResult canSaveAndSubmit() {
            return native_canSaveAndSubmit(this.nativeRef);
        }

        private native SubmissionCheckResult native_canSaveAndSubmit(long _nativeRef);

        @Override
        public TicketBundle build() {
            return native_build(this.nativeRef);
        }

        private native TicketBundle native_build(long _nativeRef);

        /**
         * native_save declares no exception, but native code can raise any Throwable, checked ones
         * included. The throws clause here is therefore the only compile-time signal callers get.
         */
        @Override
        public TicketBundle save() throws Exception {
            return native_save(this.nativeRef);
        }

        private native TicketBundle native_save(long _nativeRef);

        /**
         * Follows the same pattern as save: any exception comes from native code through a native
         * method that declares none.
         */
        @Override
        public Submission saveAndSubmit() throws Exception {
            return native_saveAndSubmit(this.nativeRef);
        }

        private native Submission native_saveAndSubmit(long _nativeRef);

        @Override
        public ArrayList<Game> addRandomGames(int count) {
            return native_addRandomGames(this.nativeRef, count);
        }

        private native ArrayList<Game> native_addRandomGames(long _nativeRef, int count);

        /**
         * The listener object is handed to native code along with the handle; this proxy keeps no
         * list of listeners itself.
         */
        @Override
        public void addListener(CleverLottoTicketBuilderListener listener) {
            native_addListener(this.nativeRef, listener);
        }

        private native void native_addListener(long _nativeRef, CleverLottoTicketBuilderListener listener);

        /**
         * Removal is likewise entirely native, so which registered listener matches the argument
         * is decided on that side.
         */
        @Override
        public void removeListener(CleverLottoTicketBuilderListener listener) {
            native_removeListener(this.nativeRef, listener);
        }

        private native void native_removeListener(long _nativeRef, CleverLottoTicketBuilderListener listener);
    }
}
