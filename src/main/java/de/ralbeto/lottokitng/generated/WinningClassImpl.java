package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;

/**
 * Java core: a winning class with the hits it needs (main numbers, extra numbers) and, where the
 * rules fix it, its amount (per euro of stake for Keno).
 */
class WinningClassImpl implements WinningClass {
    private final int mId, mClassNumber;
    private final ArrayList<Integer> mHits = new ArrayList<>();
    private final GameSystem mGameSystem;
    private final double mFixAmount;

    WinningClassImpl(int id, int classNumber, GameSystem gameSystem, double fixAmount, int... hits) {
        mId = id;
        mClassNumber = classNumber;
        mGameSystem = gameSystem;
        mFixAmount = fixAmount;
        for (int h : hits) mHits.add(h);
    }

    @Override public int compareTo(WinningClass other) { return mClassNumber - other.classNumber(); }
    @Override public int id() { return mId; }
    @Override public int classNumber() { return mClassNumber; }
    @Override public ArrayList<Integer> hits() { return new ArrayList<>(mHits); }
    @Override public GameSystem gameSystem() { return mGameSystem; }
    @Override public boolean hasFixAmount() { return mFixAmount > 0; }
    @Override public Amount fixAmount() { return hasFixAmount() ? AmountImpl.of(mFixAmount) : null; }
    @Override public String description() { return "class " + mClassNumber + " " + mHits; }
}
