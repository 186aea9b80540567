package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

/**
 * Java core: the statistics tab's winnings against spending, from the stored ticket bundles and the
 * drawings that took place. Each ticket costs its price per drawing it played (a bundle with a
 * spending of its own counts that once, on its first drawing), and wins what its games hit. The
 * items are the calendar weeks, months or years with drawings played (newest first), or one item
 * over all of them; setItemSpan regroups them and tells the tab's listeners.
 */
class StatisticsWinningsImpl implements CleverLottoTabStatisticsWinnings {
    private final ArrayList<ItemImpl> mItems = new ArrayList<>();
    private CleverLottoTabStatisticsWinningsItemSpan mSpan;
    private double mWinnings, mSpending;

    private static final class ItemImpl implements CleverLottoTabStatisticsWinningsItem {
        private Date mFrom, mTo;
        private double mSpending, mWinnings;
        private final HashMap<String, Double> mPerLottery = new HashMap<>();
        private final HashSet<String> mBundles = new HashSet<>();

        @Override public Date fromDate() { return mFrom; }
        @Override public Date toDate() { return mTo; }
        @Override public Amount spending() { return AmountImpl.of(mSpending); }
        @Override public Amount winnings() { return AmountImpl.of(mWinnings); }
        @Override public int numberOfTickets() { return mBundles.size(); }

        /** Lottery id -> what its tickets won, for the lotteries that won. */
        @Override public HashMap<String, Amount> winningsPerLottery() {
            HashMap<String, Amount> result = new HashMap<>();
            for (String id : mPerLottery.keySet()) result.put(id, AmountImpl.of(mPerLottery.get(id)));
            return result;
        }
    }

    StatisticsWinningsImpl(CleverLottoTabStatisticsWinningsItemSpan span) {
        group(span, new Date());
    }

    private void group(CleverLottoTabStatisticsWinningsItemSpan span, Date now) {
        mSpan = span;
        mItems.clear();
        mWinnings = mSpending = 0;
        // Bucket start -> item; the overall span has a single bucket.
        TreeMap<Long, ItemImpl> buckets = new TreeMap<>();
        for (TicketBundle bundle : CoreContext.sCore.queryTicketBundles()) {
            TicketBundleImpl b = (TicketBundleImpl) bundle;
            boolean ownSpending = !b.isSpendingComputed(), ownCounted = false;
            for (Ticket ticket : b.tickets()) {
                TicketImpl t = (TicketImpl) ticket;
                for (Date d : t.participationDatesUntil(now)) {
                    if (d.after(now)) continue;
                    double spending = ownSpending ? (ownCounted ? 0 : b.spending().value()) : t.costPerDrawing(), winnings = 0;
                    ownCounted = true;
                    Drawing drawing = CoreContext.sCore.queryDrawing(t.lottery(), d);
                    if (drawing.hasNumbers()) {
                        Winnings w = new ParticipationImpl(drawing, t, b.lotNumber()).winnings();
                        if (w.hasWinnings()) winnings = w.amount().value();
                    }
                    ItemImpl item = buckets.computeIfAbsent(start(d).getTimeInMillis(), k -> new ItemImpl());
                    if (item.mFrom == null || d.before(item.mFrom)) item.mFrom = d;
                    if (item.mTo == null || d.after(item.mTo)) item.mTo = d;
                    item.mSpending += spending;
                    item.mWinnings += winnings;
                    if (winnings > 0) item.mPerLottery.merge(t.lottery().id(), winnings, Double::sum);
                    item.mBundles.add(b.id());
                    mSpending += spending;
                    mWinnings += winnings;
                }
            }
        }
        for (long start : buckets.descendingKeySet()) {
            ItemImpl item = buckets.get(start);
            if (mSpan != ConstantImpl.ItemSpanImpl.OVERALL) {
                Calendar c = CoreContext.calendar(new Date(start));
                item.mFrom = c.getTime();
                c.add(mSpan == ConstantImpl.ItemSpanImpl.WEEK ? Calendar.WEEK_OF_YEAR : mSpan == ConstantImpl.ItemSpanImpl.MONTH ? Calendar.MONTH : Calendar.YEAR, 1);
                c.add(Calendar.DAY_OF_MONTH, -1);
                item.mTo = c.getTime();
            }
            mItems.add(item);
        }
    }

    /** The first day of the span that holds date (Monday for a week); 0 for the overall span. */
    private Calendar start(Date date) {
        Calendar c = CoreContext.startOfDay(date);
        if (mSpan == ConstantImpl.ItemSpanImpl.OVERALL) {
            c.setTimeInMillis(0);
        } else if (mSpan == ConstantImpl.ItemSpanImpl.WEEK) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else {
            c.set(Calendar.DAY_OF_MONTH, 1);
            if (mSpan == ConstantImpl.ItemSpanImpl.YEAR) c.set(Calendar.MONTH, Calendar.JANUARY);
        }
        return c;
    }

    @Override public int numberOfItems() { return mItems.size(); }
    @Override public CleverLottoTabStatisticsWinningsItem itemAtIndex(int index) { return mItems.get(index); }
    @Override public CleverLottoTabStatisticsWinningsItemSpan itemSpan() { return mSpan; }

    /** The balance of everything played: winnings less spending. */
    @Override public Amount total() { return AmountImpl.of(mWinnings - mSpending); }

    /** Regroups the items by the span, which the tab keeps, and tells the tab's listeners. */
    @Override public void setItemSpan(CleverLottoTabStatisticsWinningsItemSpan span) {
        group(span, new Date());
        CoreContext.sTabStatistics.winningsSpanChanged(this);
    }
}
