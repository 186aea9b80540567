package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: the statistics tab as far as the profile reads it: the user's lucky numbers (numbers
 * played most) and achievements, from the stored tickets; listeners hear of every change of
 * tickets or drawings.
 */
class TabStatisticsImpl implements CleverLottoTabStatistics {
    private final CopyOnWriteArrayList<CleverLottoTabStatisticsListener> mListeners = new CopyOnWriteArrayList<>();

    private static final class LuckyNumbersImpl implements CleverLottoTabStatisticsLuckyNumbers {
        private final ArrayList<StatisticsNumberHits> mNumberHits = StatisticsImpl.INSTANCE.queryNumberHits();
        private final ArrayList<StatisticsAchievement> mAchievements = StatisticsImpl.INSTANCE.queryAchievements();

        @Override public ArrayList<StatisticsNumberHits> numberHits() { return new ArrayList<>(mNumberHits); }
        @Override public ArrayList<StatisticsAchievement> achievements() { return new ArrayList<>(mAchievements); }
    }

    @Override public CleverLottoTabStatisticsLuckyNumbers luckyNumbers() { return new LuckyNumbersImpl(); }

    void fire() {
        CoreContext.onMain(() -> {
            if (mListeners.isEmpty()) return;
            CleverLottoTabStatisticsLuckyNumbers luckyNumbers = luckyNumbers();
            for (CleverLottoTabStatisticsListener l : mListeners) l.onLuckyNumbersUpdated(luckyNumbers);
        });
    }

    @Override public void addListener(CleverLottoTabStatisticsListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(CleverLottoTabStatisticsListener listener) { mListeners.remove(listener); }
    @Override public CleverLottoTabStatisticsHistory history() { throw new UnsupportedOperationException(); }
    @Override public CleverLottoTabStatisticsWinnings winnings() { throw new UnsupportedOperationException(); }
}
