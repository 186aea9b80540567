/*
 * Models one lottery game as rows of picked numbers, sized by its game system, plus a share count,
 * and reports every mutation through the owner's mOnChange callback. setSystem resizes the rows,
 * randomize refills them with randomRow, and isComplete checks them against the system's per-row
 * counts. fromJson rebuilds a game through the constructor and then fills at most as many rows as
 * the system has; toJson writes the system id, shares and rows back.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Java core: one game: rows of numbers as the game system asks for them (a raffle game holds its
 * number as one string of digits), and its shares (Keno: stake in euros). Every change is reported
 * to the owner, which recomputes the price.
 */
class GameImpl implements Game {
    /**
     * One shared SecureRandom serves every random row.
     */
    static final Random RANDOM = new SecureRandom();
    private final Lottery mLottery;
    private GameSystem mSystem;
    private final ArrayList<ArrayList<String>> mNumbers = new ArrayList<>();
    private double mShares;
    /**
     * Set by the owner after construction; while it is null, changes go unreported, as during the
     * constructor and fromJson.
     */
    Runnable mOnChange;

    GameImpl(Lottery lottery, GameSystem system, double shares) {
        mLottery = lottery;
        mShares = shares;
        setSystem(system);
    }

    static GameImpl fromJson(Lottery lottery, JSONObject json) throws JSONException {
        ArrayList<GameSystem> systems = ((LotteryImpl) lottery).mSystem.mGameSystems;
        // A missing system defaults to "NORMAL"; a name the lottery does not offer becomes a
        // JSONException.
        GameSystem system = GameSystemImpl.byId(systems, json.optString("system", "NORMAL"));
        if (system == null) throw new JSONException("unknown game system " + json.optString("system"));
        // Missing shares default to 1.
        GameImpl game = new GameImpl(lottery, system, json.optDouble("shares", 1));
        JSONArray rows = json.getJSONArray("numbers");
        // Rows beyond the system's row count are ignored, and missing rows stay empty.
        for (int i = 0; i < rows.length() && i < game.mNumbers.size(); i++) {
            JSONArray row = rows.getJSONArray(i);
            for (int j = 0; j < row.length(); j++) game.mNumbers.get(i).add(row.getString(j));
        }
        return game;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("system", mSystem.id()).put("shares", mShares).put("numbers", new JSONArray(mNumbers));
    }

    boolean isRaffle() {
        return mLottery instanceof RaffleLottery;
    }

    private void changed() {
        if (mOnChange != null) mOnChange.run();
    }

    /** Numbers of a row, as random as the rules allow: distinct and sorted, or a raffle number's digits. */
    static ArrayList<String> randomRow(Range range, int count, boolean raffle) {
        ArrayList<String> row = new ArrayList<>();
        if (raffle) {
            StringBuilder digits = new StringBuilder();
            // Each digit is drawn separately from 0 to 9, so leading zeros occur and count 7
            // yields a seven-character string.
            for (int i = 0; i < count; i++) digits.append(RANDOM.nextInt(10));
            row.add(digits.toString());
            return row;
        }
        ArrayList<Integer> pool = new ArrayList<>();
        // The pool runs from min to max inclusive, and count must not exceed its size or subList
        // throws. For a range of 1 to 49 and count 6, the first six shuffled values are taken and
        // sorted ascending.
        for (int n = range.min(); n <= range.max(); n++) pool.add(n);
        Collections.shuffle(pool, RANDOM);
        ArrayList<Integer> picked = new ArrayList<>(pool.subList(0, count));
        Collections.sort(picked);
        for (int n : picked) row.add(String.valueOf(n));
        return row;
    }

    @Override public Lottery lottery() { return mLottery; }
    @Override public GameSystem system() { return mSystem; }

    /** Keeps the numbers; adds or drops rows to match the system. */
    @Override public void setSystem(GameSystem system) {
        mSystem = system;
        // There is one row per entry of the system's count list, so switching to a system with
        // fewer rows drops the trailing rows and their numbers.
        int rows = system.selectedNumbersCounts().size();
        while (mNumbers.size() < rows) mNumbers.add(new ArrayList<>());
        while (mNumbers.size() > rows) mNumbers.remove(mNumbers.size() - 1);
        changed();
    }

    @Override public double shares() { return mShares; }

    @Override public void setShares(double shares) {
        mShares = shares;
        changed();
    }

    @Override public ArrayList<ArrayList<String>> numbers() {
        ArrayList<ArrayList<String>> result = new ArrayList<>();
        for (ArrayList<String> row : mNumbers) result.add(new ArrayList<>(row));
        return result;
    }

    @Override public ArrayList<String> numbersAt(int row) { return new ArrayList<>(mNumbers.get(row)); }

    @Override public void setNumbersAt(int row, ArrayList<String> numbers) {
        // Copied, so later changes to the caller's list do not affect the game.
        mNumbers.set(row, new ArrayList<>(numbers));
        changed();
    }

    @Override public void randomize() {
        // The ranges come from the lottery's current system and are used by row index, so that
        // system must offer at least one range per row.
        ArrayList<Range> ranges = mLottery.currentSystem().drawableNumberRanges();
        for (int i = 0; i < mNumbers.size(); i++) mNumbers.set(i, randomRow(ranges.get(i), mSystem.selectedNumbersCountAt(i), isRaffle()));
        changed();
    }

    @Override public void clear() {
        for (ArrayList<String> row : mNumbers) row.clear();
        changed();
    }

    @Override public boolean isComplete() {
        for (int i = 0; i < mNumbers.size(); i++) {
            int count = mSystem.selectedNumbersCountAt(i);
            ArrayList<String> row = mNumbers.get(i);
            // A raffle row must be a single string of exactly count digits; count 7 gives the
            // pattern [0-9]{7}. Other rows only need the right number of entries, not valid or
            // distinct values.
            if (isRaffle() ? row.size() != 1 || !row.get(0).matches("[0-9]{" + count + "}") : row.size() != count) return false;
        }
        return true;
    }

    @Override public boolean isEmpty() {
        for (ArrayList<String> row : mNumbers) if (!row.isEmpty()) return false;
        return true;
    }

    @Override public Game clone() {
        // The copy shares lottery and system but not mOnChange, so its changes reach no owner.
        GameImpl game = new GameImpl(mLottery, mSystem, mShares);
        for (int i = 0; i < mNumbers.size(); i++) game.mNumbers.set(i, new ArrayList<>(mNumbers.get(i)));
        return game;
    }

    @Override public String description() { return mLottery.id() + " " + mSystem.id() + " " + mNumbers; }
    @Override public boolean equals(Game other) { throw new UnsupportedOperationException(); }
    @Override public void setNumbers(ArrayList<ArrayList<String>> numbers) { throw new UnsupportedOperationException(); }
}
