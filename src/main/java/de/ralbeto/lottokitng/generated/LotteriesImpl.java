/*
 * Keeps the single set of lottery objects the app uses, one per class, and answers lookups by id,
 * by type and by role. additionalLotteries compares with ==, so a lottery is recognized only when
 * it is the very instance held here. That makes INSTANCE the place to take lotteries from.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Java core: the eight lotteries, each one canonical instance.
 */
class LotteriesImpl implements Lotteries {
    static final LotteriesImpl INSTANCE = new LotteriesImpl();

    final LotteryImpl.L6 mL6 = new LotteryImpl.L6();
    final LotteryImpl.EJ mEJ = new LotteryImpl.EJ();
    final LotteryImpl.EM mEM = new LotteryImpl.EM();
    final LotteryImpl.KE mKE = new LotteryImpl.KE();
    final LotteryImpl.GS mGS = new LotteryImpl.GS();
    final LotteryImpl.S6 mS6 = new LotteryImpl.S6();
    final LotteryImpl.S7 mS7 = new LotteryImpl.S7();
    final LotteryImpl.P5 mP5 = new LotteryImpl.P5();
    /**
     * Fixed order for the byID search and for what all() returns.
     */
    private final List<Lottery> mAll = Arrays.asList(mL6, mEJ, mEM, mKE, mGS, mS6, mS7, mP5);

    /** The main lotteries in the order the app shows them. */
    ArrayList<Lottery> mainLotteries() {
        // Differs from mAll: EM is listed, GS comes before KE, and the add-ons S6, S7 and P5 are
        // left out.
        return new ArrayList<>(Arrays.asList(mL6, mEJ, mEM, mGS, mKE));
    }

    /** The add-on lotteries that can be played with a main lottery. */
    ArrayList<Lottery> additionalLotteries(Lottery main) {
        // L6 and EJ can take S7, S6 and GS; GS takes S7 and S6; KE takes P5; any other lottery, EM
        // and the add-ons included, gets an empty list.
        if (main == mL6 || main == mEJ) return new ArrayList<>(Arrays.asList(mS7, mS6, mGS));
        if (main == mGS) return new ArrayList<>(Arrays.asList(mS7, mS6));
        if (main == mKE) return new ArrayList<>(Arrays.asList(mP5));
        return new ArrayList<>();
    }

    @Override public ArrayList<Lottery> all() { return new ArrayList<>(mAll); }

    @Override public Lottery byID(String id) {
        // A linear search over eight entries; an unknown or null id returns null.
        for (Lottery l : mAll) if (l.id().equals(id)) return l;
        return null;
    }

    @Override public boolean isPanel(Lottery lottery) { return lottery instanceof PanelLottery; }
    @Override public boolean isRaffle(Lottery lottery) { return lottery instanceof RaffleLottery; }
    @Override public LotteryL6 lotto() { return mL6; }
    @Override public LotteryEJ eurojackpot() { return mEJ; }
    @Override public LotteryEM euromillions() { return mEM; }
    @Override public LotteryKE keno() { return mKE; }
    @Override public LotteryGS gluecksspirale() { return mGS; }
    @Override public LotteryS6 super6() { return mS6; }
    @Override public LotteryS7 spiel77() { return mS7; }
    @Override public LotteryP5 plus5() { return mP5; }
    @Override public void addClosingTimeListener(ClosingTimeListener listener) { throw new UnsupportedOperationException(); }
    @Override public void removeClosingTimeListener(ClosingTimeListener listener) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<PanelLottery> allPanel() { throw new UnsupportedOperationException(); }
    @Override public ArrayList<RaffleLottery> allRaffle() { throw new UnsupportedOperationException(); }
}
