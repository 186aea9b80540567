/*
 * Describes a game system by its id, the number of games it stands for, and the pick count of each
 * row. The per-lottery lists of systems are built once, during class initialization. Full systems
 * get their game count from binomial coefficients via choose, while the partial systems take
 * theirs from a table; byId finds a system in one of these lists.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;

/**
 * Java core: a game system, i.e. how many numbers are picked per row and how many games that makes.
 */
class GameSystemImpl implements GameSystem {
    private final String mId;
    private final int mNumberOfGames;
    private final int[] mCounts;

    GameSystemImpl(String id, int numberOfGames, int... counts) {
        mId = id;
        mNumberOfGames = numberOfGames;
        mCounts = counts;
    }

    /**
     * Multiplying before dividing keeps every step exact, since after step i r equals choose(n, i
     * + 1): choose(9, 6) runs 9, 36, 84, 126, 126, 84. A k of 0 gives 1.
     */
    static int choose(int n, int k) {
        long r = 1;
        for (int i = 0; i < k; i++) r = r * (n - i) / (i + 1);
        return (int) r;
    }

    /** L6: NORMAL, the partial (VEW) systems by their number of picks and games, and the full systems 7 to 13. */
    static final ArrayList<GameSystem> L6 = new ArrayList<>();
    /** EJ and EM: NORMAL and the full systems FULLxxyy (xx main numbers, yy extra numbers). */
    static final ArrayList<GameSystem> EJ = full("0503 0504 0505 0506 0507 0508 0602 0603 0604 0605 0606 0607 0608 0702 0703 0704 0705 0706 0707 0708 "
            + "0802 0803 0804 0805 0806 0807 0808 0902 0903 0904 0905 0906 0907 0908 1002 1003 1004 1005 1006 1102 1103 1104 1105 1202 1203 1204 1302 1303 1402 1502 1602");
    static final ArrayList<GameSystem> EM = full("0503 0504 0505 0506 0507 0508 0509 0510 0511 0602 0603 0604 0605 0606 0607 0608 0609 0610 0611 "
            + "0702 0703 0704 0705 0706 0707 0708 0709 0710 0711 0802 0803 0804 0805 0806 0807 0808 0809 0810 0811 0902 0903 0904 0905 0906 0907 0908 "
            + "1002 1003 1004 1005 1006 1102 1103 1104 1202 1203 1302 1303 1402 1502");
    /** KE: the types 2 to 10, one game of 2 to 10 numbers each. */
    static final ArrayList<GameSystem> KE = new ArrayList<>();
    static final GameSystem GS = new GameSystemImpl("NORMAL", 1, 7), S6 = new GameSystemImpl("NORMAL", 1, 6),
            S7 = new GameSystemImpl("NORMAL", 1, 7), P5 = new GameSystemImpl("NORMAL", 1, 5);

    static {
        L6.add(new GameSystemImpl("NORMAL", 1, 6));
        String[] vew = {"VEW609 9 12", "VEW610 10 15", "VEW612 12 22", "VEW616 16 32", "VEW622 22 77", "VEW626 26 130",
                "VEW710 10 30", "VEW711 11 66", "VEW712 12 132"};
        for (String v : vew) {
            String[] f = v.split(" ");
            // Each entry is id, picks, games, so "VEW610 10 15" becomes one row of 10 numbers
            // counting as 15 games.
            L6.add(new GameSystemImpl(f[0], Integer.parseInt(f[2]), Integer.parseInt(f[1])));
        }
        // The format gives ids FULL007 to FULL013, with choose(n, 6) games each, from 7 for n = 7
        // up to 1716 for n = 13.
        for (int n = 7; n <= 13; n++) L6.add(new GameSystemImpl(String.format("FULL%03d", n), choose(n, 6), n));
        for (int n = 2; n <= 10; n++) KE.add(new GameSystemImpl("TYPE" + n, 1, n));
    }

    private static ArrayList<GameSystem> full(String systems) {
        ArrayList<GameSystem> result = new ArrayList<>();
        // Every list made here starts with the single-game NORMAL system of 5 main and 2 extra
        // numbers.
        result.add(new GameSystemImpl("NORMAL", 1, 5, 2));
        for (String s : systems.split(" ")) {
            int main = Integer.parseInt(s.substring(0, 2)), extra = Integer.parseInt(s.substring(2));
            // Digits 0 to 1 give the main count and digits 2 to 3 the extra count. "0603" means 6
            // main and 3 extra numbers, giving choose(6, 5) * choose(3, 2) = 6 * 3 = 18 games.
            result.add(new GameSystemImpl("FULL" + s, choose(main, 5) * choose(extra, 2), main, extra));
        }
        return result;
    }

    static GameSystem byId(ArrayList<GameSystem> systems, String id) {
        // Returns the first system with that id, or null if the list has none.
        for (GameSystem s : systems) if (s.id().equals(id)) return s;
        return null;
    }

    @Override public String id() { return mId; }
    /**
     * Any system of exactly one game counts as normal, including every TYPE entry of KE.
     */
    @Override public boolean isNormal() { return mNumberOfGames == 1; }
    @Override public int numberOfGames() { return mNumberOfGames; }
    /**
     * Rows past the last count read as 0 instead of failing.
     */
    @Override public int selectedNumbersCountAt(int index) { return index < mCounts.length ? mCounts[index] : 0; }

    @Override public ArrayList<Integer> selectedNumbersCounts() {
        ArrayList<Integer> result = new ArrayList<>();
        // Copied into a new list, so callers cannot change mCounts.
        for (int c : mCounts) result.add(c);
        return result;
    }
}
