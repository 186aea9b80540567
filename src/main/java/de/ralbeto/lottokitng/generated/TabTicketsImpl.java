/*
 * Sorts the user's ticket bundles into active, expired and archived lists by comparing each
 * bundle's main ticket with the current time. list() wraps every bundle from the core in a
 * DataImpl, drops those whose main lottery is in mFilter, keeps those whose state() matches, and
 * sorts them. A DataImpl takes the bundle's first ticket of its main lottery as the main ticket
 * and builds a ResultsImpl that groups the bundle's past participations by day. Changing the
 * filter fires onDataUpdated on the main thread; the lists are rebuilt on every call.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: the tickets tab. A bundle is active while it still has drawings to come, expired for
 * 30 days after its last one, archived after that. Bundles whose main lottery is in the filter are
 * left out.
 */
class TabTicketsImpl implements CleverLottoTabTickets {
    /**
     * Thirty days in milliseconds: 30 * 24 * 3600 = 2,592,000 fits an int, and the final 1000L
     * makes the product a long, 2,592,000,000.
     */
    private static final long ARCHIVE_AFTER = 30 * 24 * 3600 * 1000L;
    private final CopyOnWriteArrayList<CleverLottoTabTicketsListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Main lotteries whose bundles list() leaves out; replaced as a whole by setFilterLotteries().
     */
    private final ArrayList<Lottery> mFilter = new ArrayList<>();

    /** 0 active, 1 expired, 2 archived. */
    private static int state(DataImpl d) {
        // Active when the main ticket is endless or its lottery's drawing time on the final
        // participation date is still ahead, so a ticket ending today stays active until tonight's
        // drawing.
        if (d.mMain.isEndless() || ((LotteryImpl) d.mainLottery()).drawingTimeOn(d.mMain.finalParticipationDate()).after(new Date())) return 0;
        // Otherwise expired while the final date lies within the last 30 days, else archived; a
        // final date 10 days ago gives 1, one 40 days ago gives 2.
        return d.mMain.finalParticipationDate().getTime() > System.currentTimeMillis() - ARCHIVE_AFTER ? 1 : 2;
    }

    private ArrayList<CleverLottoTabTicketsData> list(int state) {
        ArrayList<DataImpl> result = new ArrayList<>();
        // Each call queries every bundle and recomputes states against the current time, so a
        // bundle can move between lists from one call to the next without any event.
        for (TicketBundle b : CoreContext.sCore.queryTicketBundles()) {
            DataImpl d = new DataImpl((TicketBundleImpl) b);
            if (!mFilter.contains(d.mainLottery()) && state(d) == state) result.add(d);
        }
        // Active bundles come soonest start first; expired and archived ones latest end first.
        if (state == 0) result.sort(Comparator.comparing(DataImpl::firstParticipationDate));
        else result.sort((a, b) -> b.mMain.finalParticipationDate().compareTo(a.mMain.finalParticipationDate()));
        // Copied into a list of the interface type the public methods declare, which an ArrayList
        // of DataImpl can't be assigned to.
        return new ArrayList<>(result);
    }

    @Override public ArrayList<CleverLottoTabTicketsData> active() { return list(0); }
    @Override public ArrayList<CleverLottoTabTicketsData> expired() { return list(1); }
    @Override public ArrayList<CleverLottoTabTicketsData> archived() { return list(2); }
    /**
     * Builds the whole archived list just to count it.
     */
    @Override public int archivedCount() { return list(2).size(); }

    @Override public CleverLottoTabTicketsData dataFor(String id) {
        TicketBundle b = CoreContext.sCore.queryTicketBundleByID(id);
        // Null when the core has no bundle with this id; the filter isn't applied here.
        return b == null ? null : new DataImpl((TicketBundleImpl) b);
    }

    @Override public boolean isArchived(String id) {
        TicketBundle b = CoreContext.sCore.queryTicketBundleByID(id);
        // Ignores the filter, so a hidden bundle can still report as archived.
        return b != null && state(new DataImpl((TicketBundleImpl) b)) == 2;
    }

    @Override public ArrayList<Lottery> filterLotteries() { return new ArrayList<>(mFilter); }

    /**
     * Replaces the filter wholly and tells listeners at once; later changes to the passed list
     * don't reach mFilter.
     */
    @Override public void setFilterLotteries(ArrayList<Lottery> lotteries) {
        mFilter.clear();
        mFilter.addAll(lotteries);
        fire();
    }

    void fire() {
        CoreContext.onMain(() -> {
            for (CleverLottoTabTicketsListener l : mListeners) l.onDataUpdated();
        });
    }

    @Override public void addListener(CleverLottoTabTicketsListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(CleverLottoTabTicketsListener listener) { mListeners.remove(listener); }

    /** One bundle: its dates, its next drawing, and its results so far. */
    private static final class DataImpl implements CleverLottoTabTicketsData {
        private final TicketBundleImpl mBundle;
        final TicketImpl mMain;
        private final ResultsImpl mResults;

        DataImpl(TicketBundleImpl bundle) {
            mBundle = bundle;
            // The main ticket is the first ticket of the bundle's main lottery; state(), the dates
            // and nextParticipation() all read it.
            mMain = (TicketImpl) bundle.ticketsForLottery(bundle.mainLottery()).get(0);
            // Results are gathered once, when the entry is made, against the time of creation.
            mResults = new ResultsImpl(bundle);
        }

        @Override public Lottery mainLottery() { return mMain.lottery(); }
        @Override public TicketBundle ticketBundle() { return mBundle; }
        @Override public boolean wasSubmittedOnline() { return mBundle.mPlayOnline; }
        @Override public Submission submission() { return CoreContext.sSubmissions.queryForTicketBundle(mBundle); }
        @Override public Date firstParticipationDate() { return mMain.firstParticipationDate(); }
        @Override public Date finalParticipationDate() { return mMain.finalParticipationDate(); }
        @Override public boolean isEndlessSubscription() { return mMain.isEndlessSubscription(); }
        @Override public CleverLottoTabTicketsDataResults results() { return mResults; }

        /** The bundle's total over the drawings with numbers, or null while none has any. */
        @Override public Winnings winnings() {
            WinningsImpl total = new WinningsImpl();
            boolean evaluated = false;
            for (ResultsImpl.ItemImpl item : mResults.mItems) {
                // evaluated turns true once any participation of any item is in a drawing with
                // numbers; every item's winnings are added either way.
                for (Participation p : item.mParticipations) evaluated |= p.drawing().hasNumbers();
                total.add(item.winnings());
            }
            return evaluated ? total : null;
        }

        /** The main ticket in the next drawing that has not taken place, or null when none is left. */
        @Override public Participation nextParticipation() {
            Date now = new Date();
            // Looks up to 400 days ahead, more than a year, for the first date after now; if none
            // comes back, the result is null.
            ArrayList<Date> dates = mMain.participationDatesUntil(new Date(now.getTime() + 400 * 24 * 3600 * 1000L));
            for (Date d : dates) {
                // The participation carries the bundle's lot number along with the main ticket and
                // the drawing found for that date.
                if (d.after(now)) return new ParticipationImpl(CoreContext.sCore.queryDrawing(mMain.lottery(), d), mMain, mBundle.lotNumber());
            }
            return null;
        }
    }

    /**
     * The drawings a bundle took part in so far, one item per day (dated with the drawing time of the
     * main lottery, whose ticket comes first), newest first or by winnings.
     */
    private static final class ResultsImpl implements CleverLottoTabTicketsDataResults {
        final ArrayList<ItemImpl> mItems = new ArrayList<>();
        private boolean mSortedByWinnings;

        /**
         * Every ticket of the bundle, main and add-on alike, adds its participation dates up to
         * now; dates on the same day share one item, so a day's main and add-on drawings sit
         * together.
         */
        ResultsImpl(TicketBundleImpl bundle) {
            Date now = new Date();
            for (Ticket t : bundle.tickets()) {
                for (Date d : ((TicketImpl) t).participationDatesUntil(now)) {
                    // Keeps results to drawings whose date has been reached.
                    if (d.after(now)) continue;
                    Drawing drawing = CoreContext.sCore.queryDrawing(t.lottery(), d);
                    // Items match by start of day, not exact time, so a drawing at another hour on
                    // the same day joins the existing item.
                    ItemImpl item = (ItemImpl) itemAtDate(d);
                    // A new item takes the date of the first drawing found for that day, which
                    // depends on the order tickets() returns.
                    if (item == null) mItems.add(item = new ItemImpl(drawing.date()));
                    item.mParticipations.add(new ParticipationImpl(drawing, (TicketImpl) t, bundle.lotNumber()));
                }
            }
            sort();
        }

        private void sort() {
            // Winnings descending by amount value, else dates descending; each comparison sums the
            // items' winnings anew.
            mItems.sort((a, b) -> mSortedByWinnings ? Double.compare(b.winnings().amount().value(), a.winnings().amount().value()) : b.mDate.compareTo(a.mDate));
        }

        @Override public int itemCount() { return mItems.size(); }
        @Override public CleverLottoTabTicketsDataResultsItem itemAt(int index) { return mItems.get(index); }

        @Override public CleverLottoTabTicketsDataResultsItem itemAtDate(Date date) {
            // Both sides are reduced to the start of their day before comparing, so the argument's
            // time of day doesn't matter; null when no item falls on that day.
            Date day = CoreContext.startOfDay(date).getTime();
            for (ItemImpl i : mItems) if (CoreContext.startOfDay(i.mDate).getTime().equals(day)) return i;
            return null;
        }

        @Override public boolean isSortedByWinnings() { return mSortedByWinnings; }

        /**
         * Re-sorts at once, so itemAt() indexes follow the new order.
         */
        @Override public void setIsSortedByWinnings(boolean sorted) {
            mSortedByWinnings = sorted;
            sort();
        }

        private static final class ItemImpl implements CleverLottoTabTicketsDataResultsItem {
            private final Date mDate;
            final ArrayList<Participation> mParticipations = new ArrayList<>();

            ItemImpl(Date date) {
                mDate = date;
            }

            @Override public Date date() { return mDate; }
            @Override public ArrayList<Participation> participations() { return new ArrayList<>(mParticipations); }

            /**
             * Adds up every participation of the day, main and add-on, on each call.
             */
            @Override public Winnings winnings() {
                WinningsImpl total = new WinningsImpl();
                for (Participation p : mParticipations) total.add(p.winnings());
                return total;
            }
        }
    }
}
