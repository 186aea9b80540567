/*
 * Holds an editable draft of a ticket bundle for one main lottery and turns it into a
 * TicketBundleImpl. The constructor, of(), quickPick() and luckyNumbers() set the draft up;
 * setters change its fields and post the matching listener calls to the main thread, and any
 * change that can move the price ends in spendingChanged(). add() hooks each game's changes to
 * spendingChanged, so edits inside a game reprice too. build() makes the bundle from the current
 * fields and also prices the draft for defaultSpending(); save() checks canSaveAndSubmit() first,
 * stores the result and keeps its id for later saves.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: the draft of a ticket bundle as the ticket editor changes it. The games are live: a
 * change to one of them updates the price at once. Saving stores the bundle in the core.
 */
class TicketBuilderImpl extends CleverLottoTicketBuilder {
    /**
     * One day in milliseconds, 86,400,000; the L keeps multiples such as 365 * DAY in long
     * arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final LotteryImpl mMain;
    /**
     * mBundleId stays null for a new bundle until the first save; mName and mSourceNewsId start
     * empty rather than null.
     */
    private String mBundleId, mName = "", mLotNumber, mSourceNewsId = "";
    private boolean mPlayOnline;
    private Voucher mVoucher;
    private final ArrayList<GameImpl> mGames = new ArrayList<>();
    private final ArrayList<Lottery> mAdditional = new ArrayList<>();
    /**
     * mFinal starts at Date(0), the open end, and is read only while the duration is a
     * subscription.
     */
    private Date mFirst, mFinal = new Date(0);
    private TicketDuration mDuration;
    private final ArrayList<Weekday> mDays = new ArrayList<>();
    /**
     * mShares goes to every new game; mSpending counts only while mSpendingComputed is false.
     */
    private double mShares = 1, mSpending;
    private boolean mSpendingComputed = true;
    private final CopyOnWriteArrayList<CleverLottoTicketBuilderListener> mListeners = new CopyOnWriteArrayList<>();

    TicketBuilderImpl(Lottery main) {
        mMain = (LotteryImpl) main;
        // The lottery held as mEM starts with an empty lot number; every other main lottery gets
        // random digits, as many as lotNumberDigits() gives.
        mLotNumber = main == LotteriesImpl.INSTANCE.mEM ? "" : randomLotNumber();
        mFirst = main.nextDrawingDate();
        // All of the lottery's drawing days are chosen at first.
        mDays.addAll(main.currentSystem().drawingDays());
        // A lottery drawn on all seven weekdays starts with one drawing, the others with one week.
        mDuration = isDaily() ? TicketDurationImpl.of(ConstantImpl.DurationTypeImpl.DRAWINGS, 1) : TicketDurationImpl.of(ConstantImpl.DurationTypeImpl.WEEKS, 1);
        // A raffle's one game holds the lot number as its only number, on the first game system
        // with a share of 1.
        if (isRaffle()) add(new GameImpl(main, mMain.mSystem.mGameSystems.get(0), 1)).setNumbersAt(0, row(mLotNumber));
    }

    /** A draft of a stored bundle: keepId edits that bundle, else saving makes a new one. */
    static TicketBuilderImpl of(TicketBundle bundle, boolean keepId) {
        TicketBundleImpl b = (TicketBundleImpl) bundle;
        TicketBuilderImpl builder = new TicketBuilderImpl(b.mainLottery());
        // The main ticket is the first ticket of the bundle's main lottery.
        TicketImpl main = (TicketImpl) b.ticketsForLottery(builder.mMain).get(0);
        // Without keepId the id stays null and the source news empty, so save() stores a new
        // bundle rather than overwriting this one.
        builder.mBundleId = keepId ? b.id() : null;
        builder.mName = b.name();
        builder.mPlayOnline = b.mPlayOnline;
        builder.mSourceNewsId = keepId ? b.mSourceNewsId : "";
        // Drops the raffle game the constructor added, since the stored games replace it.
        builder.mGames.clear();
        // Games are cloned so edits to the draft don't touch the stored bundle's games; add()
        // hooks each clone to the price.
        for (Game g : main.games()) builder.add((GameImpl) g.clone());
        // A raffle's lot number is read back from its game's number; other bundles keep the stored
        // lot number.
        builder.mLotNumber = builder.isRaffle() && !builder.mGames.isEmpty() ? number(builder.mGames.get(0)) : b.lotNumber();
        // The draft's shares follow the first stored game.
        if (!builder.mGames.isEmpty()) builder.mShares = builder.mGames.get(0).shares();
        for (Ticket t : b.tickets()) {
            if (t == main) continue;
            builder.mAdditional.add(t.lottery());
            // Without a lot number of its own the bundle shares the digits of its Spiel 77, GlücksSpirale or plus 5 number.
            String number = t.games().isEmpty() ? "" : number(t.games().get(0));
            // Only an empty lot number is filled, and only from a number of exactly the draft's
            // digit count; with seven digits expected, a five-digit add-on number is passed over.
            if (builder.mLotNumber.isEmpty() && number.length() == builder.lotNumberDigits()) builder.mLotNumber = number;
        }
        // A raffle bundle stored without games gets its game back, built from the lot number just
        // found.
        if (builder.isRaffle() && builder.mGames.isEmpty()) builder.add(new GameImpl(builder.mMain, builder.mMain.mSystem.mGameSystems.get(0), 1)).setNumbersAt(0, row(builder.mLotNumber));
        builder.mFirst = main.firstParticipationDate();
        builder.mDuration = main.duration();
        // Other durations leave mFinal at Date(0), because finalParticipationDate() derives their
        // end from the duration.
        if (main.isSubscription()) builder.mFinal = main.finalParticipationDate();
        builder.mDays.clear();
        builder.mDays.addAll(main.drawingDays());
        // A hand-entered price stays fixed; a computed one is worked out afresh from the draft.
        if (!b.isSpendingComputed()) {
            builder.mSpendingComputed = false;
            builder.mSpending = b.spending().value();
        }
        return builder;
    }

    /**
     * A draft with that many random games. Each game's row n keeps the numbers of the n-th
     * significant list; the rest of the row is drawn at random.
     */
    static TicketBuilderImpl quickPick(Lottery main, int games, ArrayList<ArrayList<String>> significantNumbers) {
        TicketBuilderImpl builder = new TicketBuilderImpl(main);
        // Random games come first, so the significant numbers are merged into rows that are
        // already full.
        builder.addRandomGames(games);
        for (GameImpl game : builder.mGames) {
            for (int row = 0; row < significantNumbers.size(); row++) {
                ArrayList<String> numbers = new ArrayList<>(significantNumbers.get(row));
                // Tops the kept numbers up with random ones not yet in the list until the row's
                // count; keeping 7 and 19 in a row of six adds the first four random numbers that
                // aren't 7 or 19.
                for (String n : game.numbersAt(row)) if (numbers.size() < game.system().selectedNumbersCountAt(row) && !numbers.contains(n)) numbers.add(n);
                // Numeric order, since sorting the strings would put 10 before 9.
                numbers.sort(java.util.Comparator.comparingInt(Integer::parseInt));
                game.setNumbersAt(row, numbers);
            }
        }
        return builder;
    }

    /**
     * A draft with one game of the user's lucky numbers (numbers played most, first): as many as
     * the game's first row takes and its range holds, the rest of the game at random. A raffle
     * has no numbers to choose, so it gets its plain draft.
     */
    static TicketBuilderImpl luckyNumbers(Lottery main) {
        TicketBuilderImpl builder = new TicketBuilderImpl(main);
        if (builder.isRaffle()) return builder;
        ArrayList<GameSystem> systems = builder.mMain.mSystem.mGameSystems;
        // The lottery held as mKE gets the last of its game systems, the others the first; the
        // game uses the draft's shares.
        GameImpl game = builder.add(new GameImpl(main, main == LotteriesImpl.INSTANCE.mKE ? systems.get(systems.size() - 1) : systems.get(0), builder.mShares));
        // Randomized first so the rest of the game is drawn and row 0 has random numbers to fill
        // gaps with.
        game.randomize();
        Range range = main.currentSystem().drawableNumberRanges().get(0);
        int count = game.system().selectedNumbersCountAt(0);
        ArrayList<Integer> picked = new ArrayList<>();
        // Hits come in the order queryNumberHits() gives; numbers outside the first drawable range
        // are skipped, and nothing is added once the row's count is reached.
        for (StatisticsNumberHits hit : StatisticsImpl.INSTANCE.queryNumberHits()) {
            int n = Integer.parseInt(hit.number());
            if (picked.size() < count && range.isWithin(n)) picked.add(n);
        }
        // Fills the places still free with the game's random numbers not already picked.
        for (String n : game.numbersAt(0)) if (picked.size() < count && !picked.contains(Integer.parseInt(n))) picked.add(Integer.parseInt(n));
        java.util.Collections.sort(picked);
        ArrayList<String> row = new ArrayList<>();
        for (int n : picked) row.add(String.valueOf(n));
        game.setNumbersAt(0, row);
        return builder;
    }

    private String randomLotNumber() {
        return GameImpl.randomRow(null, lotNumberDigits(), true).get(0);
    }

    /** Keno's lot number is the five digits that its plus 5 plays; the others share seven. */
    private int lotNumberDigits() {
        return mMain == LotteriesImpl.INSTANCE.mKE ? 5 : 7;
    }

    /** A raffle game's number, "" if it has none. */
    private static String number(Game game) {
        ArrayList<String> row = game.numbersAt(0);
        return row.isEmpty() ? "" : row.get(0);
    }

    /**
     * Wraps one number as a one-entry row, the form raffle and add-on games store.
     */
    private static ArrayList<String> row(String number) {
        ArrayList<String> row = new ArrayList<>();
        row.add(number);
        return row;
    }

    private boolean isRaffle() {
        return mMain instanceof RaffleLottery;
    }

    private boolean isDaily() {
        // Drawn on all seven weekdays; this picks drawing counts instead of weeks as durations.
        return mMain.currentSystem().drawingDays().size() == 7;
    }

    private GameImpl add(GameImpl game) {
        // Every game of the draft reports its changes here, so the price is refreshed at once.
        game.mOnChange = this::spendingChanged;
        mGames.add(game);
        return game;
    }

    private interface Call {
        void on(CleverLottoTicketBuilderListener l);
    }

    /**
     * Listeners run on the main thread; the copy-on-write list lets them be added or removed
     * meanwhile.
     */
    private void fire(Call call) {
        CoreContext.onMain(() -> {
            for (CleverLottoTicketBuilderListener l : mListeners) call.on(l);
        });
    }

    private void spendingChanged() {
        Amount spending = spending();
        // The amount is computed before posting, so listeners get the price as it stood at this
        // change.
        fire(l -> l.onSpendingChanged(spending));
    }

    private void datesChanged() {
        // All values are read before posting, so the main thread gets one consistent set even if
        // the draft changes again before it runs.
        Date first = mFirst, last = finalParticipationDate(), minFinal = minFinalParticipationDate(), maxFinal = maxFinalParticipationDate();
        boolean editFinal = supportsEditFinalParticipationDate();
        fire(l -> {
            l.onFirstParticipationDateChanged(first);
            l.onSupportsEditFinalParticipationDateChanged(editFinal);
            l.onMinFinalParticipationDateChanged(minFinal);
            l.onMaxFinalParticipationDateChanged(maxFinal);
            l.onFinalParticipationDateChanged(last);
        });
        // Dates change the number of drawings and so the price.
        spendingChanged();
    }

    /** The draft as a bundle: the main ticket with its complete games, and one ticket per add-on lottery holding the lot number's last digits. */
    TicketBundleImpl build(String id) {
        // defaultSpending() calls this with an empty id only to price the result; save() passes
        // the real id.
        TicketBundleImpl bundle = new TicketBundleImpl(id, mName, mLotNumber);
        Date last = finalParticipationDate();
        TicketImpl main = new TicketImpl(CoreContext.newId(), mMain, mFirst, last, mDuration, mDays);
        // Incomplete games are left out, so they are neither stored nor priced.
        for (GameImpl g : mGames) if (g.isComplete()) main.mGames.add((GameImpl) g.clone());
        bundle.addTicket(main);
        for (Lottery a : mAdditional) {
            ArrayList<Weekday> days = new ArrayList<>();
            // An add-on plays the chosen days it shares with its own drawing days; if none are
            // shared it plays all its own days.
            for (Weekday w : mDays) if (a.currentSystem().drawingDays().contains(w)) days.add(w);
            if (days.isEmpty()) days = a.currentSystem().drawingDays();
            TicketImpl t = new TicketImpl(CoreContext.newId(), a, mFirst, last, mDuration, days);
            GameImpl game = new GameImpl(a, ((LotteryImpl) a).mSystem.mGameSystems.get(0), 1);
            int digits = game.system().selectedNumbersCountAt(0);
            // The add-on number is the lot number's last digits, as many as its first row takes:
            // 1234567 gives 34567 for a five-number row. A shorter lot number leaves the add-on
            // game empty.
            if (mLotNumber.length() >= digits) game.setNumbersAt(0, row(mLotNumber.substring(mLotNumber.length() - digits)));
            t.mGames.add(game);
            bundle.addTicket(t);
        }
        bundle.mPlayOnline = mPlayOnline;
        bundle.mSourceNewsId = mSourceNewsId;
        double computed = bundle.computedSpending();
        // A hand-entered price wins, else the voucher discounts the computed price, else the
        // computed price stands; the flag records which kind was stored.
        bundle.setSpending(!mSpendingComputed ? mSpending : mVoucher != null ? mVoucher.discounted(AmountImpl.of(computed)).value() : computed, mSpendingComputed);
        return bundle;
    }

    @Override public Lottery mainLottery() { return mMain; }
    @Override public String name() { return mName; }
    @Override public void setName(String name) { mName = name == null ? "" : name; }
    @Override public boolean playOnline() { return mPlayOnline; }

    /** Online play starts with the next drawing still on sale; a kiosk ticket may have started earlier. */
    @Override public void setPlayOnline(boolean playOnline) {
        mPlayOnline = playOnline;
        Date min = minFirstParticipationDate();
        // Switching to online moves a start that online play no longer allows to the next drawing
        // date.
        if (mFirst.before(min)) mFirst = mMain.nextDrawingDate();
        boolean editSpending = supportsEditSpending();
        fire(l -> {
            l.onMinFirstParticipationDateChanged(min);
            l.onSupportsEditSpendingChanged(editSpending);
        });
        datesChanged();
    }

    @Override public Voucher voucher() { return mVoucher; }

    @Override public void setVoucher(Voucher voucher) {
        mVoucher = voucher;
        spendingChanged();
    }

    @Override public void setSourceNewsId(String id) { mSourceNewsId = id; }

    @Override public String lotNumber() { return mLotNumber; }

    @Override public void setLotNumber(String lotNumber) {
        // Null becomes empty; canSaveAndSubmit() checks the digits later.
        mLotNumber = lotNumber == null ? "" : lotNumber;
        // A raffle's only game mirrors the lot number.
        if (isRaffle()) mGames.get(0).setNumbersAt(0, row(mLotNumber));
    }

    @Override public void randomizeLotNumber() { setLotNumber(randomLotNumber()); }

    @Override public ArrayList<Lottery> supportedAdditionalLotteries() { return LotteriesImpl.INSTANCE.additionalLotteries(mMain); }
    @Override public boolean hasAdditionalLottery(Lottery lottery) { return mAdditional.contains(lottery); }

    @Override public void setAdditionalLottery(Lottery lottery, boolean on) {
        // Removing first keeps the list free of duplicates; a lottery not supported for this main
        // lottery is never added.
        mAdditional.remove(lottery);
        if (on && supportedAdditionalLotteries().contains(lottery)) mAdditional.add(lottery);
        fire(l -> l.onAdditionalLotteryChanged(lottery, on));
        spendingChanged();
    }

    @Override public boolean supportsEditFirstParticipationDate() { return true; }
    @Override public Date firstParticipationDate() { return mFirst; }

    @Override public void setFirstParticipationDate(Date date) {
        mFirst = date;
        datesChanged();
    }

    @Override public Date minFirstParticipationDate() {
        // Online starts at the next drawing at the earliest; a kiosk ticket may start at the first
        // drawing from one year ago.
        return mPlayOnline ? mMain.nextDrawingDate() : mMain.nextDrawingDateFromDate(new Date(System.currentTimeMillis() - 365 * DAY));
    }

    /**
     * Up to a year ahead of now.
     */
    @Override public Date maxFirstParticipationDate() { return new Date(System.currentTimeMillis() + 365 * DAY); }

    /** Only a subscription has an end to choose; Date(0) leaves it open. */
    @Override public boolean supportsEditFinalParticipationDate() { return mDuration == TicketDurationImpl.SUBSCRIPTION; }

    /** The last drawing the duration covers, counted from the first participation on the chosen days. */
    @Override public Date finalParticipationDate() {
        // A subscription's end is the chosen date, or Date(0) while left open.
        if (supportsEditFinalParticipationDate()) return mFinal;
        int n = mDuration.value();
        if (mDuration.type() == ConstantImpl.DurationTypeImpl.DRAWINGS) {
            // Counts n drawings on the chosen days from the first date; the last one's day is the
            // end, or the first date if none are found.
            ArrayList<Date> dates = mMain.nextDrawingDatesFromDate(mFirst, n, mDays);
            return CoreContext.startOfDay(dates.isEmpty() ? mFirst : dates.get(dates.size() - 1)).getTime();
        }
        // Weeks and months end the day before n weeks or n months after the first day: one week
        // from a Saturday runs to the next Friday, and the last drawing on the chosen days within
        // that span is the end.
        Calendar end = CoreContext.startOfDay(mFirst);
        if (mDuration.type() == ConstantImpl.DurationTypeImpl.MONTHS) end.add(Calendar.MONTH, n);
        else end.add(Calendar.DAY_OF_MONTH, 7 * n);
        end.add(Calendar.DAY_OF_MONTH, -1);
        ArrayList<Date> dates = mMain.drawingDatesBetween(mFirst, end.getTime(), mDays);
        return CoreContext.startOfDay(dates.isEmpty() ? mFirst : dates.get(dates.size() - 1)).getTime();
    }

    @Override public void setFinalParticipationDate(Date date) {
        // Ignored unless the duration is a subscription.
        if (!supportsEditFinalParticipationDate()) return;
        mFinal = date;
        datesChanged();
    }

    /**
     * Outside a subscription, min and max both equal the computed end, leaving nothing to pick.
     */
    @Override public Date minFinalParticipationDate() { return supportsEditFinalParticipationDate() ? mFirst : finalParticipationDate(); }
    /**
     * A subscription may end up to a year after its first participation.
     */
    @Override public Date maxFinalParticipationDate() { return supportsEditFinalParticipationDate() ? new Date(mFirst.getTime() + 365 * DAY) : finalParticipationDate(); }

    @Override public ArrayList<TicketDuration> supportedDurations() {
        ArrayList<TicketDuration> result = new ArrayList<>();
        // Daily lotteries get 1 to 7, 14 or 28 drawings, others 1 to 5 weeks; each list ends with
        // the subscription.
        if (isDaily()) for (int n : new int[]{1, 2, 3, 4, 5, 6, 7, 14, 28}) result.add(TicketDurationImpl.of(ConstantImpl.DurationTypeImpl.DRAWINGS, n));
        else for (int n = 1; n <= 5; n++) result.add(TicketDurationImpl.of(ConstantImpl.DurationTypeImpl.WEEKS, n));
        result.add(TicketDurationImpl.SUBSCRIPTION);
        return result;
    }

    @Override public TicketDuration duration() { return mDuration; }

    @Override public void setDuration(TicketDuration duration) {
        mDuration = TicketDurationImpl.of(duration.type(), duration.value());
        fire(l -> l.onDurationChanged(mDuration));
        datesChanged();
    }

    @Override public ArrayList<Weekday> drawingDays() { return new ArrayList<>(mDays); }

    /** The chosen days in order; a first participation on another day moves to the next chosen one. */
    @Override public void setDrawingDays(ArrayList<Weekday> days) {
        mDays.clear();
        // Kept in the lottery's own day order and limited to days it draws on; other days are
        // dropped.
        for (Weekday w : mMain.currentSystem().drawingDays()) if (days.contains(w)) mDays.add(w);
        ArrayList<Weekday> chosen = drawingDays();
        fire(l -> l.onDrawingDaysChanged(chosen));
        // With no days chosen, the first date stays as it is.
        if (!mDays.isEmpty() && !mDays.contains(Weekday.byDate(mFirst))) mFirst = mMain.nextDrawingDateFromDate(mFirst, mDays);
        datesChanged();
    }

    /** A kiosk ticket's price can be entered as paid. */
    @Override public boolean supportsEditSpending() { return !mPlayOnline; }
    @Override public boolean isSpendingComputed() { return mSpendingComputed; }

    @Override public void setIsSpendingComputed(boolean computed) {
        mSpendingComputed = computed;
        spendingChanged();
    }

    /** Each drawing of each ticket: games by their system's games, price per game and shares, add-ons once per drawing. */
    @Override public Amount defaultSpending() { return AmountImpl.of(build("").computedSpending()); }

    @Override public Amount spending() {
        // A hand-entered price ignores the voucher.
        if (!mSpendingComputed) return AmountImpl.of(mSpending);
        return mVoucher != null ? mVoucher.discounted(defaultSpending()) : defaultSpending();
    }

    @Override public void setSpending(Amount spending) {
        // Entering a price switches the draft to a hand-entered price.
        mSpending = spending.value();
        mSpendingComputed = false;
        spendingChanged();
    }

    @Override public ArrayList<GameSystem> supportedGameSystems() { return mMain.gameSystems(); }
    @Override public ArrayList<Game> games() { return new ArrayList<>(mGames); }

    /** A new empty game; Keno starts as type 2 and grows with the numbers picked. */
    @Override public Game addGame() {
        // Uses the first game system and the draft's shares.
        Game game = add(new GameImpl(mMain, mMain.mSystem.mGameSystems.get(0), mShares));
        spendingChanged();
        return game;
    }

    @Override public ArrayList<Game> addRandomGames(int count) {
        ArrayList<Game> result = new ArrayList<>();
        // A raffle gets no new game: count is ignored, a new lot number is drawn and the one
        // existing game comes back.
        if (isRaffle()) {
            randomizeLotNumber();
            result.add(mGames.get(0));
            return result;
        }
        ArrayList<GameSystem> systems = mMain.mSystem.mGameSystems;
        // Stops at maxNumberOfGames(), so fewer than count games may come back: asking for 3 with
        // 11 of 12 games gives one.
        for (int i = 0; i < count && mGames.size() < maxNumberOfGames(); i++) {
            GameImpl game = add(new GameImpl(mMain, mMain == LotteriesImpl.INSTANCE.mKE ? systems.get(systems.size() - 1) : systems.get(0), mShares));
            game.randomize();
            result.add(game);
        }
        spendingChanged();
        return result;
    }

    @Override public void clearGame(int index) { mGames.get(index).clear(); }

    @Override public void removeGame(int index) {
        mGames.remove(index);
        spendingChanged();
    }

    @Override public void removeEmptyGames() {
        // A raffle's game is never removed, even when empty.
        mGames.removeIf(g -> g.isEmpty() && !isRaffle());
        spendingChanged();
    }

    /** Games per ticket: the panels of a paper ticket (Lotto 12, Eurojackpot 8, EuroMillions 10, Keno 5); a raffle has its one number. */
    @Override public int maxNumberOfGames() {
        LotteriesImpl l = LotteriesImpl.INSTANCE;
        return mMain == l.mL6 ? 12 : mMain == l.mEJ ? 8 : mMain == l.mEM ? 10 : mMain == l.mKE ? 5 : 1;
    }

    /** Keno: stake per game in euros; GlücksSpirale: the share of the weekly drawing played. */
    @Override public ArrayList<Double> supportedShares() {
        ArrayList<Double> result = new ArrayList<>();
        double[] shares = mMain == LotteriesImpl.INSTANCE.mKE ? new double[]{1, 2, 5, 10} : mMain == LotteriesImpl.INSTANCE.mGS ? new double[]{1, 0.5, 0.25} : new double[]{1};
        for (double s : shares) result.add(s);
        return result;
    }

    @Override public double shares() { return mShares; }

    @Override public void setShares(double shares) {
        mShares = shares;
        // Applied to every existing game as well as to new ones.
        for (GameImpl g : mGames) g.setShares(shares);
        fire(l -> l.onSharesChanged(shares));
        spendingChanged();
    }

    /** What stands in the way of saving, checked in this order. */
    @Override public SubmissionCheckResult canSaveAndSubmit() {
        // One pass over the non-empty games gathers the flags; empty games count toward neither
        // the limit nor any check.
        boolean complete = false, full = false, vew = false, system = false, normal = false, incomplete = false;
        int games = 0;
        for (GameImpl g : mGames) {
            if (g.isEmpty()) continue;
            games++;
            if (!g.isComplete()) {
                incomplete = true;
                continue;
            }
            complete = true;
            String id = g.system().id();
            // System ids starting with FULL and VEW mark two kinds that can't share a ticket.
            full |= id.startsWith("FULL");
            vew |= id.startsWith("VEW");
            system |= !g.system().isNormal();
            normal |= g.system().isNormal();
        }
        // Checks run in this order, so a draft with too many games and a bad lot number reports
        // TOOMANYGAMES.
        if (!complete) return ConstantImpl.CheckResultImpl.GAMESEMPTY;
        if (games > maxNumberOfGames()) return ConstantImpl.CheckResultImpl.TOOMANYGAMES;
        if (full && vew) return ConstantImpl.CheckResultImpl.FULLANDVEWGAMESINCOMPATIBLE;
        if (system && normal) return ConstantImpl.CheckResultImpl.SYSTEMWITHNORMALGAMESINCOMPATIBLE;
        // A lot number is needed only with add-ons or for a raffle, and must be exactly
        // lotNumberDigits() digits: 123456 fails where seven are expected.
        boolean lotNumberNeeded = !mAdditional.isEmpty() || isRaffle();
        if (incomplete || mDays.isEmpty() || (lotNumberNeeded && !mLotNumber.matches("[0-9]{" + lotNumberDigits() + "}"))) return ConstantImpl.CheckResultImpl.FAILUREOTHER;
        return ConstantImpl.CheckResultImpl.SUCCESS;
    }

    /** Stores the bundle (a new one, or the edited one under its id); throws if it can't be saved. */
    @Override public TicketBundle save() {
        SubmissionCheckResult result = canSaveAndSubmit();
        // Saving without passing the checks throws, naming the result's id.
        if (result != ConstantImpl.CheckResultImpl.SUCCESS) throw new IllegalStateException("Ticket can't be saved: " + result.id());
        // An edited draft reuses its bundle id; a new one gets a fresh id.
        TicketBundleImpl bundle = build(mBundleId != null ? mBundleId : CoreContext.newId());
        CoreContext.checked(CoreContext.sCore).saveTicketBundle(bundle);
        // Keeping the id makes a later save update this bundle rather than add another.
        mBundleId = bundle.id();
        return bundle;
    }

    /** Stores the bundle and sends it to the Lotto24 shop in a submission of its own, with the voucher. */
    @Override public Submission saveAndSubmit() throws Exception {
        // Throws before any submission is created when the draft can't be saved.
        TicketBundle bundle = save();
        // The submission holds only this bundle, plus the draft's voucher.
        Submission submission = SubmissionProviderL24Impl.INSTANCE.createSubmission();
        submission.addItem(SubmissionItem.create(bundle));
        submission.setVoucher(mVoucher);
        CoreContext.checked(CoreContext.sSubmissions).save(submission);
        return submission;
    }

    @Override public void addListener(CleverLottoTicketBuilderListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(CleverLottoTicketBuilderListener listener) { mListeners.remove(listener); }

    @Override public TicketBundle build() { throw new UnsupportedOperationException(); }
    @Override public String sourceNewsId() { throw new UnsupportedOperationException(); }
    @Override public boolean supportsEditShares() { throw new UnsupportedOperationException(); }
    @Override public boolean isEligibleForShopPlay() { throw new UnsupportedOperationException(); }
    @Override public SubmissionCheckResult canSave() { throw new UnsupportedOperationException(); }
}
