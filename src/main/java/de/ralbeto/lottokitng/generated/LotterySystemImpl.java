/*
 * Builds the fixed rule set of each lottery from compact text specs. The private constructor
 * splits a row spec into parallel lists of inclusive ranges and numbers drawn per row, and
 * addClasses turns a class spec into winning classes numbered by their position. Each static
 * factory holds the specs for one lottery; ke builds with no classes and then adds one block of
 * classes per game system. winningClassesFor filters the classes by game system, and the getters
 * hand out copies of the internal lists.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;

/**
 * Java core: the rules of a lottery: drawing days, price per game, number ranges per row, numbers
 * drawn per row, game systems and winning classes.
 */
class LotterySystemImpl implements LotterySystem {
    final ArrayList<Weekday> mDrawingDays = new ArrayList<>();
    /**
     * Kept as the factory passed it, not copied.
     */
    final ArrayList<GameSystem> mGameSystems;
    private final ArrayList<WinningClass> mWinningClasses = new ArrayList<>();
    private final double mCostPerGame;
    /**
     * Parallel with mDrawingNumberCounts: index i of both lists describes row i.
     */
    private final ArrayList<Range> mRanges = new ArrayList<>();
    private final ArrayList<Integer> mDrawingNumberCounts = new ArrayList<>();

    /** rows: "1-49:6 0-9:1" (range and numbers drawn per row); classes: "hits[/fixed amount]" by class number. */
    private LotterySystemImpl(double costPerGame, String rows, ArrayList<GameSystem> gameSystems, String classes) {
        mCostPerGame = costPerGame;
        mGameSystems = gameSystems;
        // Each token is split on '-' or ':', so "1-49:6" gives min 1, max 49 and 6 numbers drawn
        // for that row; an empty token, as from a double space, makes parseInt throw
        // NumberFormatException.
        for (String row : rows.split(" ")) {
            String[] f = row.split("[-:]");
            mRanges.add(new RangeImpl(Integer.parseInt(f[0]), Integer.parseInt(f[1])));
            mDrawingNumberCounts.add(Integer.parseInt(f[2]));
        }
        // With null classes none are added here; ke adds its classes after construction.
        if (classes != null) addClasses(null, 0, classes);
    }

    /**
     * Each space-separated token is "hits[,hits]/amount"; the class number is its 1-based position
     * and the id adds idBase, so reordering tokens renumbers the classes, and a token without "/"
     * passes 0 as the amount.
     */
    private void addClasses(GameSystem gameSystem, int idBase, String classes) {
        String[] c = classes.split(" ");
        for (int i = 0; i < c.length; i++) {
            String[] f = c[i].split("/");
            String[] h = f[0].split(",");
            int[] hits = new int[h.length];
            for (int j = 0; j < h.length; j++) hits[j] = Integer.parseInt(h[j]);
            // Example: the ninth L6 token "2,1/6" gives id 9, class 9, hits [2, 1] and 6.
            mWinningClasses.add(new WinningClassImpl(idBase + i + 1, i + 1, gameSystem, f.length > 1 ? Double.parseDouble(f[1]) : 0, hits));
        }
    }

    static LotterySystemImpl l6() {
        return new LotterySystemImpl(1.20, "1-49:6 0-9:1", GameSystemImpl.L6, "6,1 6,0 5,1 5,0 4,1 4,0 3,1 3,0 2,1/6");
    }

    static LotterySystemImpl ej() {
        return new LotterySystemImpl(2.00, "1-50:5 1-12:2", GameSystemImpl.EJ, "5,2 5,1 5,0 4,2 4,1 4,0 3,2 2,2 3,1 3,0 1,2 2,1");
    }

    static LotterySystemImpl em() {
        return new LotterySystemImpl(2.50, "1-50:5 1-12:2", GameSystemImpl.EM, "5,2 5,1 5,0 4,2 4,1 3,2 4,0 2,2 3,1 3,0 1,2 2,1 2,0");
    }

    /** Keno: the classes of each type, amounts per euro of stake. */
    static LotterySystemImpl ke() {
        LotterySystemImpl s = new LotterySystemImpl(1.00, "1-70:20", GameSystemImpl.KE, null);
        String[] types = {"2/6", "3/16 2/1", "4/22 3/2 2/1", "5/100 4/7 3/2", "6/500 5/15 4/5 3/1", "7/1000 6/100 5/12 4/1",
                "8/10000 7/100 6/15 5/2 0/1", "9/50000 8/1000 7/20 6/5 5/2 0/2", "10/100000 9/1000 8/100 7/15 6/5 5/2 0/2"};
        // Type t uses the t-th KE game system and ids from (t + 2) * 100, so KE needs at least
        // nine entries; t = 0 parses "2/6" into id 201, class 1, hits [2], amount 6, and the last
        // token "0/2" of t = 8 becomes id 1007, class 7, hits [0].
        for (int t = 0; t < types.length; t++) s.addClasses(GameSystemImpl.KE.get(t), (t + 2) * 100, types[t]);
        return s;
    }

    /** GlücksSpirale: class n = the last n digits; class 7 is the monthly pension for 20 years. */
    static LotterySystemImpl gs() {
        return new LotterySystemImpl(5.00, "0-9:7", single(GameSystemImpl.GS), "1/10 2/20 3/50 4/500 5/5000 6/100000 7/2400000");
    }

    static LotterySystemImpl s6() {
        return new LotterySystemImpl(1.25, "0-9:6", single(GameSystemImpl.S6), "6/100000 5/6666 4/666 3/66 2/6 1/2.5");
    }

    static LotterySystemImpl s7() {
        return new LotterySystemImpl(2.50, "0-9:7", single(GameSystemImpl.S7), "7 6/77777 5/7777 4/777 3/77 2/17 1/5");
    }

    static LotterySystemImpl p5() {
        return new LotterySystemImpl(0.75, "0-9:5", single(GameSystemImpl.P5), "5/5000 4/500 3/50 2/5 1/2");
    }

    private static ArrayList<GameSystem> single(GameSystem gameSystem) {
        ArrayList<GameSystem> result = new ArrayList<>();
        result.add(gameSystem);
        return result;
    }

    ArrayList<WinningClass> winningClassesFor(GameSystem gameSystem) {
        ArrayList<WinningClass> result = new ArrayList<>();
        // A null game system returns every class; otherwise systems are compared by identity.
        for (WinningClass wc : mWinningClasses) if (gameSystem == null || wc.gameSystem() == gameSystem) result.add(wc);
        return result;
    }

    /**
     * Each getter copies its list, so callers can't add to or remove from the internal one.
     */
    @Override public ArrayList<Weekday> drawingDays() { return new ArrayList<>(mDrawingDays); }
    @Override public ArrayList<WinningClass> winningClasses() { return new ArrayList<>(mWinningClasses); }
    @Override public Amount costPerGame() { return AmountImpl.of(mCostPerGame); }
    @Override public ArrayList<Range> drawableNumberRanges() { return new ArrayList<>(mRanges); }
    @Override public ArrayList<Integer> drawingNumberCounts() { return new ArrayList<>(mDrawingNumberCounts); }
    @Override public Date firstDrawingDate() { throw new UnsupportedOperationException(); }
    @Override public Date lastDrawingDate() { throw new UnsupportedOperationException(); }
}
