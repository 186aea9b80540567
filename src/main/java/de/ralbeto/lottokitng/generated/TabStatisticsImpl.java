package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: the statistics tab. Lucky numbers are the user's own figures from the statistics (the
 * numbers played most, the hits of 3 and more); the history is each main lottery's drawing history
 * from the backend; the winnings are the user's winnings against spending in the span last chosen.
 * Listeners hear of changes on the main thread.
 */
class TabStatisticsImpl implements CleverLottoTabStatistics {
    private final CopyOnWriteArrayList<CleverLottoTabStatisticsListener> mListeners = new CopyOnWriteArrayList<>();
    private CleverLottoTabStatisticsWinningsItemSpan mSpan = ConstantImpl.ItemSpanImpl.MONTH;

    private static final class LuckyNumbersImpl implements CleverLottoTabStatisticsLuckyNumbers {
        private final ArrayList<StatisticsNumberHits> mNumberHits = StatisticsImpl.INSTANCE.queryNumberHits();
        private final ArrayList<StatisticsAchievement> mAchievements = StatisticsImpl.INSTANCE.queryAchievements();

        @Override public ArrayList<StatisticsAchievement> achievements() { return new ArrayList<>(mAchievements); }
        @Override public ArrayList<StatisticsNumberHits> numberHits() { return new ArrayList<>(mNumberHits); }
    }

    private static final class HistoryDataImpl implements CleverLottoTabStatisticsHistoryData {
        private final Lottery mLottery;

        HistoryDataImpl(Lottery lottery) {
            mLottery = lottery;
        }

        @Override public Lottery lottery() { return mLottery; }
        @Override public StatisticsJackpots jackpots() { return StatisticsImpl.INSTANCE.jackpots(mLottery); }
        @Override public StatisticsNumbers numbers() { return StatisticsImpl.INSTANCE.numbers(mLottery); }
    }

    /** One entry per main lottery; millionaires() is the sum of theirs this year. */
    private static final class HistoryImpl implements CleverLottoTabStatisticsHistory {
        @Override public ArrayList<CleverLottoTabStatisticsHistoryData> data() {
            ArrayList<CleverLottoTabStatisticsHistoryData> result = new ArrayList<>();
            for (Lottery l : LotteriesImpl.INSTANCE.mainLotteries()) result.add(new HistoryDataImpl(l));
            return result;
        }

        @Override public int millionaires() {
            int count = 0;
            for (Lottery l : LotteriesImpl.INSTANCE.mainLotteries()) {
                StatisticsMillionaires m = StatisticsImpl.INSTANCE.millionaires(l);
                if (m != null) count += m.count();
            }
            return count;
        }
    }

    @Override public CleverLottoTabStatisticsLuckyNumbers luckyNumbers() { return new LuckyNumbersImpl(); }
    @Override public CleverLottoTabStatisticsHistory history() { return new HistoryImpl(); }
    @Override public CleverLottoTabStatisticsWinnings winnings() { return new StatisticsWinningsImpl(mSpan); }

    /** Tickets or drawings changed: lucky numbers and winnings are new. */
    void fire() {
        CoreContext.onMain(() -> {
            for (CleverLottoTabStatisticsListener l : mListeners) l.onLuckyNumbersUpdated(luckyNumbers());
            for (CleverLottoTabStatisticsListener l : mListeners) l.onWinningsUpdated(winnings());
        });
    }

    void fireHistory() {
        CoreContext.onMain(() -> {
            for (CleverLottoTabStatisticsListener l : mListeners) l.onHistoryUpdated(history());
        });
    }

    /** The winnings were regrouped: the tab keeps their span. */
    void winningsSpanChanged(StatisticsWinningsImpl winnings) {
        mSpan = winnings.itemSpan();
        CoreContext.onMain(() -> {
            for (CleverLottoTabStatisticsListener l : mListeners) l.onWinningsUpdated(winnings);
        });
    }

    @Override public void addListener(CleverLottoTabStatisticsListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(CleverLottoTabStatisticsListener listener) { mListeners.remove(listener); }
}
