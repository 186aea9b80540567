package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: the home feed. For each main lottery the user has not switched off: its latest drawing
 * (WAITING while it has no numbers, else RESULTS) and its next drawing (JACKPOT). Waiting drawings
 * come first, then the jackpots by closing time, then the results, newest first.
 */
class TabHomeImpl implements CleverLottoTabHome {
    private final CopyOnWriteArrayList<CleverLottoTabHomeListener> mListeners = new CopyOnWriteArrayList<>();

    private static final class DataImpl implements CleverLottoTabHomeData {
        private final CleverLottoTabHomeDataType mType;
        private final Drawing mDrawing;

        DataImpl(CleverLottoTabHomeDataType type, Drawing drawing) {
            mType = type;
            mDrawing = drawing;
        }

        @Override public CleverLottoTabHomeDataType type() { return mType; }
        @Override public Drawing drawing() { return mDrawing; }
        @Override public ArrayList<ParticipationBundle> participationBundles() { return CoreContext.sCore.queryParticipationBundles(mDrawing); }
    }

    @Override public ArrayList<CleverLottoTabHomeData> data() {
        ArrayList<CleverLottoTabHomeData> waiting = new ArrayList<>(), jackpots = new ArrayList<>(), results = new ArrayList<>();
        ArrayList<Lottery> disabled = CoreContext.sUser.settings().disabledLotteries();
        for (Lottery l : LotteriesImpl.INSTANCE.mainLotteries()) {
            if (disabled.contains(l)) continue;
            Drawing recent = CoreContext.sCore.queryDrawing(l, l.recentDrawingDate());
            (recent.hasNumbers() ? results : waiting).add(new DataImpl(recent.hasNumbers() ? CleverLottoTabHomeDataType.RESULTS() : CleverLottoTabHomeDataType.WAITING(), recent));
            jackpots.add(new DataImpl(CleverLottoTabHomeDataType.JACKPOT(), CoreContext.sCore.queryNextDrawing(l)));
        }
        jackpots.sort(Comparator.comparing(d -> d.drawing().closingDate()));
        results.sort((a, b) -> b.drawing().date().compareTo(a.drawing().date()));
        waiting.addAll(jackpots);
        waiting.addAll(results);
        return waiting;
    }

    void fire() {
        CoreContext.onMain(() -> {
            for (CleverLottoTabHomeListener l : mListeners) l.onDataUpdated();
        });
    }

    @Override public void addListener(CleverLottoTabHomeListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(CleverLottoTabHomeListener listener) { mListeners.remove(listener); }

    /** The news showing now, if any (see NewscenterImpl.current). */
    @Override public News news() { return CoreContext.sNewscenter.current(); }
}
