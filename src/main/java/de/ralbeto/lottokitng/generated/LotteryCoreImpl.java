/*
 * Keeps drawings and ticket bundles in memory and mirrors each set into a JSON file through
 * CoreContext. The constructor loads both files once; after that, every change rewrites the whole
 * file and then notifies. A drawing change goes to the drawing listeners, the four tabs and the
 * winnings popup; a bundle change goes to the ticket bundle listeners on the main thread and to
 * the tabs. Drawings arrive from syncDrawings or applyDrawings, and both merge by key, so a
 * drawing received again replaces the stored one.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: drawings and ticket bundles. Drawings come from the backend (GET drawings?since=n
 * answers {"timestamp":n,"drawings":[...]}, see DrawingImpl) and are kept in drawings.json in the
 * working directory; the screens are served from there. Ticket bundles are kept in tickets.json
 * (see TicketBundleImpl for their form), with the ids of deleted ones for a later sync.
 */
class LotteryCoreImpl implements LotteryCore {
    private static final String DRAWINGS = "drawings.json", TICKETS = "tickets.json";
    /**
     * Keyed by bundle id in insertion order, which is the order written to tickets.json and
     * returned by queryTicketBundles. Saving an existing id again replaces the bundle but keeps
     * its place.
     */
    private final LinkedHashMap<String, TicketBundleImpl> mBundles = new LinkedHashMap<>();
    /**
     * The array read from tickets.json itself; each delete appends to it, it is written back with
     * the bundles, and nothing here removes ids from it.
     */
    private final JSONArray mDeletedBundleIds;
    /**
     * queryDrawing looks up the lottery id, a space and the formatted day, so a drawing is found
     * only if DrawingImpl.key() has that same form.
     */
    private final LinkedHashMap<String, DrawingImpl> mDrawings = new LinkedHashMap<>();
    /**
     * Sent as since on the next sync; 0 when drawings.json holds no timestamp.
     */
    private long mDrawingsTimestamp;
    /**
     * Copy-on-write lists let listeners remove themselves while being notified, and addIfAbsent
     * keeps a listener from being registered twice.
     */
    private final CopyOnWriteArrayList<DrawingListener> mDrawingListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TicketBundleListener> mTicketBundleListeners = new CopyOnWriteArrayList<>();

    LotteryCoreImpl() {
        JSONObject json = CoreContext.read(DRAWINGS);
        mDrawingsTimestamp = json.optLong("timestamp", 0);
        try {
            // A bad entry stops the merge at that point: entries before it stay loaded, and later
            // ones are lost, dropped from the file too at the next drawings write.
            mergeDrawings(json.optJSONArray("drawings"));
        } catch (JSONException e) {
            CoreContext.log("Stored drawings unreadable: " + e);
        }
        JSONObject tickets = CoreContext.read(TICKETS);
        JSONArray bundles = tickets.optJSONArray("bundles");
        // Each bundle is read on its own, so one unreadable entry is only logged and skipped. The
        // next writeBundles writes mBundles alone and so leaves that entry out of the file.
        for (int i = 0; bundles != null && i < bundles.length(); i++) {
            try {
                TicketBundleImpl b = TicketBundleImpl.fromJson(bundles.getJSONObject(i));
                mBundles.put(b.id(), b);
            } catch (JSONException e) {
                CoreContext.log("Stored ticket bundle unreadable: " + e);
            }
        }
        JSONArray deleted = tickets.optJSONArray("deletedBundleIds");
        // Without a stored list a new empty one is used, so deleteTicketBundle can always append.
        mDeletedBundleIds = deleted != null ? deleted : new JSONArray();
    }

    /**
     * Rewrites the whole ticket file from mBundles and mDeletedBundleIds; a JSONException is
     * rethrown as IllegalStateException, so callers of save and delete see it unchecked.
     */
    private void writeBundles() {
        JSONArray bundles = new JSONArray();
        for (TicketBundleImpl b : mBundles.values()) bundles.put(b.toJson());
        try {
            CoreContext.write(TICKETS, new JSONObject().put("bundles", bundles).put("deletedBundleIds", mDeletedBundleIds));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every drawing in the array counts as changed, even one equal to what was stored; a null
     * array yields an empty list.
     */
    private ArrayList<Drawing> mergeDrawings(JSONArray drawings) throws JSONException {
        ArrayList<Drawing> changed = new ArrayList<>();
        for (int i = 0; drawings != null && i < drawings.length(); i++) {
            DrawingImpl d = new DrawingImpl(drawings.getJSONObject(i));
            mDrawings.put(d.key(), d);
            changed.add(d);
        }
        return changed;
    }

    /** Fetches the drawings changed since the last sync, stores them and tells the listeners. */
    void syncDrawings() {
        // The answer is handled in the callback, and drawingsChanged is called there directly, not
        // through CoreContext.onMain as applyDrawings does.
        CoreContext.request("GET", "drawings?since=" + mDrawingsTimestamp, null, (status, body) -> {
            // On any other status nothing is stored and the timestamp stays, so the next sync asks
            // for the same range again.
            if (status != 200) {
                CoreContext.log("Drawing sync failed: " + status + " " + body);
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                ArrayList<Drawing> changed = mergeDrawings(json.optJSONArray("drawings"));
                // Advanced only after the merge succeeded. If the merge throws, the drawings
                // already merged stay in memory, but neither the file nor the timestamp changes,
                // so the next sync fetches them again. An answer without a timestamp keeps the old
                // one.
                mDrawingsTimestamp = json.optLong("timestamp", mDrawingsTimestamp);
                JSONArray all = new JSONArray();
                for (DrawingImpl d : mDrawings.values()) all.put(d.toJson());
                // Writes all stored drawings, not just the changed ones, because the file is
                // replaced as a whole.
                CoreContext.write(DRAWINGS, new JSONObject().put("timestamp", mDrawingsTimestamp).put("drawings", all));
                if (!changed.isEmpty()) drawingsChanged(changed);
            } catch (JSONException e) {
                CoreContext.log("Drawing sync answered unreadable data: " + e);
            }
        });
    }

    /** Stores drawings a push brought (the sync's timestamp stays) and tells the listeners on the main thread. */
    ArrayList<Drawing> applyDrawings(JSONArray drawings) throws JSONException {
        ArrayList<Drawing> changed = mergeDrawings(drawings);
        // An empty or null array writes nothing and notifies no one. A JSONException from the
        // merge reaches the caller after the earlier entries were already merged in memory.
        if (changed.isEmpty()) return changed;
        JSONArray all = new JSONArray();
        for (DrawingImpl d : mDrawings.values()) all.put(d.toJson());
        CoreContext.write(DRAWINGS, new JSONObject().put("timestamp", mDrawingsTimestamp).put("drawings", all));
        CoreContext.onMain(() -> drawingsChanged(changed));
        return changed;
    }

    private void drawingsChanged(ArrayList<Drawing> changed) {
        // Each listener gets its own copy, so one that edits its list cannot change what the next
        // one sees; the tabs fire after the listeners, and the winnings popup checks last.
        for (DrawingListener l : mDrawingListeners) l.onDrawingsUpdated(new ArrayList<>(changed));
        dataChanged();
        CoreContext.sWinningsPopup.checkDrawings(changed);
    }

    /** Tells the tabs that drawings or tickets changed. */
    void dataChanged() {
        CoreContext.sTabHome.fire();
        CoreContext.sTabDrawings.fire();
        CoreContext.sTabTickets.fire();
        CoreContext.sTabStatistics.fire();
    }

    @Override public void addDrawingListener(DrawingListener listener) { mDrawingListeners.addIfAbsent(listener); }
    @Override public void removeDrawingListener(DrawingListener listener) { mDrawingListeners.remove(listener); }
    @Override public void addTicketBundleListener(TicketBundleListener listener) { mTicketBundleListeners.addIfAbsent(listener); }
    @Override public void removeTicketBundleListener(TicketBundleListener listener) { mTicketBundleListeners.remove(listener); }

    /** The stored drawing of that day, or one of which nothing is known yet; never null. */
    @Override public Drawing queryDrawing(Lottery lottery, Date date) {
        // A day without a stored drawing gets a fresh, unstored DrawingImpl, so two calls for that
        // day return different objects.
        DrawingImpl d = mDrawings.get(lottery.id() + " " + CoreContext.formatDay(date));
        return d != null ? d : new DrawingImpl(lottery, date);
    }

    @Override public Drawing queryNextDrawing(Lottery lottery) { return queryDrawing(lottery, lottery.nextDrawingDate()); }

    @Override public Drawing queryMostRecentDrawingWithNumbers(Lottery lottery) {
        Drawing best = null;
        for (DrawingImpl d : mDrawings.values()) {
            // A candidate must be of the same lottery instance, have numbers, not lie in the
            // future and be strictly later than the best so far. Of two with the same date, the
            // one earlier in the map wins, and null comes back when none qualifies.
            if (d.lottery() == lottery && d.hasNumbers() && !d.date().after(new Date()) && (best == null || d.date().after(best.date()))) best = d;
        }
        return best;
    }

    @Override public ArrayList<ParticipationBundle> queryParticipationBundles(Drawing drawing) { return queryParticipationBundles(drawing, new ArrayList<>()); }

    /** Every stored bundle that plays in the drawing (or the same-day drawings given), with what it won. */
    @Override public ArrayList<ParticipationBundle> queryParticipationBundles(Drawing drawing, ArrayList<Drawing> drawings) {
        ArrayList<Drawing> all = new ArrayList<>(drawings);
        all.add(0, drawing);
        ArrayList<ParticipationBundle> result = new ArrayList<>();
        for (TicketBundleImpl b : mBundles.values()) {
            ArrayList<Participation> participations = new ArrayList<>();
            for (Drawing d : all) {
                for (Ticket t : b.ticketsForLottery(d.lottery())) {
                    // Each ticket is tested against the date of each drawing of its lottery; the
                    // cast requires every ticket to be a TicketImpl.
                    if (((TicketImpl) t).participatesOn(d.date())) participations.add(new ParticipationImpl(d, (TicketImpl) t, b.lotNumber()));
                }
            }
            // A bundle is kept only if it plays in at least one of the drawings and has tickets
            // for the main drawing's lottery. Asked for an L6 drawing plus the same day's S7
            // drawing, a bundle holding only S7 tickets is left out.
            if (!participations.isEmpty() && b.ticketsForLottery(drawing.lottery()).size() > 0) result.add(new ParticipationBundleImpl(b, participations));
        }
        return result;
    }

    @Override public ArrayList<TicketBundle> queryTicketBundles() { return new ArrayList<>(mBundles.values()); }
    @Override public TicketBundle queryTicketBundleByID(String id) { return mBundles.get(id); }
    @Override public int queryTicketBundlesCount() { return mBundles.size(); }

    /** Stores a new or changed bundle and tells the listeners and tabs. */
    @Override public void saveTicketBundle(TicketBundle bundle) {
        TicketBundleImpl b = (TicketBundleImpl) bundle;
        b.touch();
        mBundles.put(b.id(), b);
        // The file is written before anyone is told; listeners are posted to the main thread,
        // while the tabs fire at once on the calling thread.
        writeBundles();
        CoreContext.onMain(() -> {
            for (TicketBundleListener l : mTicketBundleListeners) l.onTicketBundleSaved(b);
        });
        dataChanged();
    }

    @Override public void deleteTicketBundle(TicketBundle bundle) {
        // An id that is not stored returns at once: nothing is written, recorded or announced.
        if (mBundles.remove(bundle.id()) == null) return;
        mDeletedBundleIds.put(bundle.id());
        writeBundles();
        CoreContext.onMain(() -> {
            for (TicketBundleListener l : mTicketBundleListeners) l.onTicketBundleDeleted(bundle);
        });
        dataChanged();
    }

    @Override public Lotteries lotteries() { return LotteriesImpl.INSTANCE; }
    @Override public DrawingFactory drawingFactory() { throw new UnsupportedOperationException(); }
    @Override public TicketFactory ticketFactory() { throw new UnsupportedOperationException(); }
    @Override public ParticipationFactory participationFactory() { throw new UnsupportedOperationException(); }
    @Override public Drawing queryRecentDrawing(Lottery lottery) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Drawing> queryIncompleteDrawings(int limit) { throw new UnsupportedOperationException(); }
    @Override public void saveDrawing(Drawing drawing) { throw new UnsupportedOperationException(); }
    @Override public void saveDrawings(ArrayList<Drawing> drawings) { throw new UnsupportedOperationException(); }
    @Override public TicketBundle queryTicketBundleByID(String id, DatabaseTransaction transaction) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<TicketBundle> queryTicketBundlesModifiedSince(long timestamp) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<TicketBundle> queryTicketBundlesExpiredFrom(Date date) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<TicketBundle> queryTicketBundlesExpiredBefore(Date date) { throw new UnsupportedOperationException(); }
    @Override public int queryTicketBundlesCountExpiredBefore(Date date) { throw new UnsupportedOperationException(); }
    @Override public void saveTicketBundle(TicketBundle bundle, boolean sync) { throw new UnsupportedOperationException(); }
    @Override public void deleteAllTicketBundles() { throw new UnsupportedOperationException(); }
    @Override public Participation queryParticipation(Ticket ticket, Date date) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Participation> queryParticipationsByBundle(TicketBundle bundle, Date date) { throw new UnsupportedOperationException(); }
    @Override public int queryParticipationCount(Date from, Date to) { throw new UnsupportedOperationException(); }
    @Override public int queryParticipationCount(Drawing drawing) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Date> queryDifferentParticipationDates(TicketBundle bundle, DrawingState state, boolean b) { throw new UnsupportedOperationException(); }
    @Override public Date queryOldestParticipationDate() { throw new UnsupportedOperationException(); }
    @Override public Date queryLatestParticipationDate() { throw new UnsupportedOperationException(); }
    @Override public Winnings queryTotalWinningsByBundle(TicketBundle bundle) { throw new UnsupportedOperationException(); }
    @Override public Winnings queryTotalWinningsByBundle(TicketBundle bundle, Date date) { throw new UnsupportedOperationException(); }
}
