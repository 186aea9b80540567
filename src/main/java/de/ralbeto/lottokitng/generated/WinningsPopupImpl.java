package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: the queue of winning ticket bundles not shown yet. A drawing that arrives with numbers
 * queues every bundle that won in it.
 */
class WinningsPopupImpl implements CleverLottoWinningsPopup {
    private final ArrayList<ParticipationBundle> mQueue = new ArrayList<>();
    /** Bundle and drawing of each win queued so far, so a drawing sent again is not queued twice. */
    private final HashSet<String> mSeen = new HashSet<>();
    private final CopyOnWriteArrayList<CleverLottoWinningsPopupListener> mListeners = new CopyOnWriteArrayList<>();

    void checkDrawings(ArrayList<Drawing> drawings) {
        for (Drawing d : drawings) {
            if (!d.hasNumbers()) continue;
            for (ParticipationBundle b : CoreContext.sCore.queryParticipationBundles(d)) {
                if (!b.winnings().hasWinnings() || !mSeen.add(b.ticketBundle().id() + " " + d.lottery().id() + " " + d.date().getTime())) continue;
                mQueue.add(b);
                CoreContext.onMain(() -> {
                    for (CleverLottoWinningsPopupListener l : mListeners) l.onShouldPresentBundle(b);
                });
            }
        }
    }

    @Override public ParticipationBundle bundleToPresent() { return mQueue.isEmpty() ? null : mQueue.get(0); }

    @Override public void didPresentBundle() {
        if (!mQueue.isEmpty()) mQueue.remove(0);
    }

    @Override public void addListener(CleverLottoWinningsPopupListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(CleverLottoWinningsPopupListener listener) { mListeners.remove(listener); }
}
