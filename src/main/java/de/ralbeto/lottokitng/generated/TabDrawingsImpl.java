/*
 * Builds the drawings tab's list. For each main lottery, in the order mainLotteries() gives,
 * data() takes the newest drawing that has numbers, falls back to the drawing on the lottery's
 * recent drawing date, and pairs it with the add-on drawings that sameDayLotteries() names for
 * that drawing's date. Each DataImpl keeps its drawing and add-on list, while hasParticipated()
 * asks the core again on every call. fire() posts to the main thread and hands each listener a
 * freshly built data() list.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: the drawings tab, one entry per main lottery: its latest drawing with numbers (or the
 * latest one at all) and the add-on drawings of the same day.
 */
class TabDrawingsImpl implements CleverLottoTabDrawings {
    /**
     * Copy-on-write, so fire() can loop on the main thread while listeners are added or removed
     * elsewhere; addIfAbsent keeps each listener at most once.
     */
    private final CopyOnWriteArrayList<CleverLottoTabDrawingsListener> mListeners = new CopyOnWriteArrayList<>();

    private static final class DataImpl implements CleverLottoTabDrawingsData {
        private final Drawing mDrawing;
        private final ArrayList<Drawing> mAdditional;

        DataImpl(Drawing drawing, ArrayList<Drawing> additional) {
            mDrawing = drawing;
            mAdditional = additional;
        }

        @Override public Drawing drawing() { return mDrawing; }
        @Override public ArrayList<Drawing> additionalDrawings() { return new ArrayList<>(mAdditional); }
        /**
         * Not cached: true while the core returns at least one participation bundle for this
         * drawing at call time.
         */
        @Override public boolean hasParticipated() { return !CoreContext.sCore.queryParticipationBundles(mDrawing).isEmpty(); }
    }

    /** Add-on lotteries drawn on the same day as the main lottery's drawing. */
    static ArrayList<Lottery> sameDayLotteries(Lottery main) {
        LotteriesImpl all = LotteriesImpl.INSTANCE;
        ArrayList<Lottery> result = new ArrayList<>();
        // Matched by identity against the singleton's fields; any other lottery gets an empty
        // list.
        if (main == all.mL6) {
            result.add(all.mS7);
            result.add(all.mS6);
        } else if (main == all.mKE) {
            result.add(all.mP5);
        }
        return result;
    }

    @Override public ArrayList<CleverLottoTabDrawingsData> data() {
        ArrayList<CleverLottoTabDrawingsData> result = new ArrayList<>();
        for (Lottery l : LotteriesImpl.INSTANCE.mainLotteries()) {
            Drawing d = CoreContext.sCore.queryMostRecentDrawingWithNumbers(l);
            if (d == null) d = CoreContext.sCore.queryDrawing(l, l.recentDrawingDate());
            ArrayList<Drawing> additional = new ArrayList<>();
            // Keyed by the shown drawing's date, which may be older than the recent drawing date,
            // so add-ons always match the drawing beside them.
            for (Lottery a : sameDayLotteries(l)) additional.add(CoreContext.sCore.queryDrawing(a, d.date()));
            result.add(new DataImpl(d, additional));
        }
        return result;
    }

    void fire() {
        CoreContext.onMain(() -> {
            for (CleverLottoTabDrawingsListener l : mListeners) l.onDataUpdated(data());
        });
    }

    @Override public void addListener(CleverLottoTabDrawingsListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(CleverLottoTabDrawingsListener listener) { mListeners.remove(listener); }
}
