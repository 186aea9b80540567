package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: the statistics tab. Lucky numbers are the user's own figures from the statistics (the
 * numbers played most, the hits of 3 and more); history and winnings are not in this core yet.
 */
class TabStatisticsImpl implements CleverLottoTabStatistics {
    private final CopyOnWriteArrayList<CleverLottoTabStatisticsListener> mListeners = new CopyOnWriteArrayList<>();

    private static final class LuckyNumbersImpl implements CleverLottoTabStatisticsLuckyNumbers {
        private final ArrayList<StatisticsNumberHits> mNumberHits = StatisticsImpl.INSTANCE.queryNumberHits();
        private final ArrayList<StatisticsAchievement> mAchievements = StatisticsImpl.INSTANCE.queryAchievements();

        @Override public ArrayList<StatisticsAchievement> achievements() { return new ArrayList<>(mAchievements); }
        @Override public ArrayList<StatisticsNumberHits> numberHits() { return new ArrayList<>(mNumberHits); }
    }

    @Override public CleverLottoTabStatisticsLuckyNumbers luckyNumbers() { return new LuckyNumbersImpl(); }
    @Override public CleverLottoTabStatisticsHistory history() { throw new UnsupportedOperationException(); }
    @Override public CleverLottoTabStatisticsWinnings winnings() { throw new UnsupportedOperationException(); }

    void fire() {
        CoreContext.onMain(() -> {
            for (CleverLottoTabStatisticsListener l : mListeners) l.onLuckyNumbersUpdated(luckyNumbers());
        });
    }

    @Override public void addListener(CleverLottoTabStatisticsListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(CleverLottoTabStatisticsListener listener) { mListeners.remove(listener); }
}
