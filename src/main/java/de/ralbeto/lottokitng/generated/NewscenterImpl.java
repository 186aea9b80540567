/*
 * Keeps the backend's news items and the user's pending news events in one JSON object read from a
 * file at construction, and write stores the whole object back after each change. sync fetches the
 * news for the current preview flag, replaces the list, persists it, notifies the home tab and
 * then calls sendEvents. sendEvents posts a snapshot of the pending events, drops just those once
 * the backend answers 200, and calls itself again for events tracked meanwhile; mSending stops a
 * second post while one is in flight. current picks, among the items active now, the one with the
 * latest start.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Java core: the news from the backend and the user's events on them, kept in news.json in the
 * working directory. GET news?preview=false answers {"news":[{"id":"n1","version":1,
 * "description":"...","startDate":ms,"endDate":ms,"contentURLs":["https://..."],"contentIndex":0}]}
 * (endDate may be missing; preview=true also brings news not yet enabled). Events wait in the file
 * until POST news/events {"events":[{"type":"BUTTONPRESSED","newsId":"n1","timestamp":ms,
 * "ticketBundleId":"..."}]} is answered with 200.
 */
class NewscenterImpl implements Newscenter {
    private static final String FILE = "news.json";
    /**
     * The whole stored object: write replaces its "news" and "events" keys and leaves others, such
     * as "previewMode", in place.
     */
    private final JSONObject mJson = CoreContext.read(FILE);
    private final ArrayList<NewsImpl> mNews = new ArrayList<>();
    /**
     * Events in the order they were tracked; kept in the file so they survive a restart until the
     * backend takes them.
     */
    private final ArrayList<EventImpl> mPending = new ArrayList<>();
    /**
     * Set just before the POST and cleared first thing in its callback.
     */
    private boolean mSending;

    /** One news item: a web teaser shown from startDate until endDate (open-ended without one). */
    static final class NewsImpl implements News {
        private final String mId;
        private final int mVersion, mContentIndex;
        private final Date mStartDate, mEndDate;
        private final ArrayList<String> mContentURLs = new ArrayList<>();
        /**
         * The item's raw JSON, so write stores it back exactly as received.
         */
        private final JSONObject mJson;

        NewsImpl(JSONObject json) throws JSONException {
            mJson = json;
            mId = json.getString("id");
            mVersion = json.optInt("version", 0);
            // A missing startDate gives time 0, so the item counts as started; a missing or null
            // endDate gives null, meaning no end.
            mStartDate = new Date(json.optLong("startDate", 0));
            mEndDate = json.has("endDate") && !json.isNull("endDate") ? new Date(json.getLong("endDate")) : null;
            JSONArray urls = json.optJSONArray("contentURLs");
            for (int i = 0; urls != null && i < urls.length(); i++) mContentURLs.add(urls.getString(i));
            mContentIndex = json.optInt("contentIndex", 0);
        }

        boolean isCurrent(Date now) {
            // Start is inclusive and end exclusive: with start 1000 and end 2000 ms, now = 1000 is
            // current and now = 2000 is not.
            return !mStartDate.after(now) && (mEndDate == null || now.before(mEndDate));
        }

        @Override public String id() { return mId; }
        @Override public int version() { return mVersion; }
        @Override public Date startDate() { return mStartDate; }
        @Override public Date endDate() { return mEndDate; }
        @Override public ArrayList<String> contentURLs() { return new ArrayList<>(mContentURLs); }
        @Override public int contentIndex() { return mContentIndex; }
        @Override public String description() { throw new UnsupportedOperationException(); }
        @Override public void setContentIndex(int contentIndex) { throw new UnsupportedOperationException(); }
        @Override public void setContentURLs(ArrayList<String> contentURLs) { throw new UnsupportedOperationException(); }
        @Override public void setEndDate(Date endDate) { throw new UnsupportedOperationException(); }
        @Override public void setStartDate(Date startDate) { throw new UnsupportedOperationException(); }
        @Override public void setDescription(String description) { throw new UnsupportedOperationException(); }
        @Override public void setVersion(int version) { throw new UnsupportedOperationException(); }
    }

    /** What the user did with a news item, and when. */
    static final class EventImpl extends NewsEvent {
        private final NewsEventType mType;
        private final String mNewsId;
        private final long mTimestamp;
        private final String mTicketBundleId;

        EventImpl(NewsEventType type, String newsId, long timestamp, String ticketBundleId) {
            mType = type;
            mNewsId = newsId;
            mTimestamp = timestamp;
            mTicketBundleId = ticketBundleId;
        }

        static EventImpl fromJson(JSONObject json) throws JSONException {
            // org.json's isNull is also true for a missing key, so an absent and a null
            // ticketBundleId both read as null.
            return new EventImpl(ConstantImpl.NewsEventTypeImpl.find(json.getString("type")), json.getString("newsId"),
                    json.getLong("timestamp"), json.isNull("ticketBundleId") ? null : json.optString("ticketBundleId", null));
        }

        JSONObject toJson() throws JSONException {
            // A null id is written as JSONObject.NULL so the key stays present and fromJson reads
            // it back as null.
            return new JSONObject().put("type", mType.id()).put("newsId", mNewsId).put("timestamp", mTimestamp)
                    .put("ticketBundleId", mTicketBundleId != null ? mTicketBundleId : JSONObject.NULL);
        }

        @Override public NewsEventType type() { return mType; }
        @Override public String newsId() { return mNewsId; }
        @Override public long timestamp() { return mTimestamp; }
        @Override public String ticketBundleId() { return mTicketBundleId; }
        @Override public boolean equals(NewsEvent event) { throw new UnsupportedOperationException(); }
        @Override public void setTimestamp(long timestamp) { throw new UnsupportedOperationException(); }
        @Override public void setTicketBundleId(String ticketBundleId) { throw new UnsupportedOperationException(); }
    }

    NewscenterImpl() {
        // A failure logs and keeps what was read so far: bad news leaves mNews empty and skips the
        // events, while a bad event keeps the events before it.
        try {
            readNews(mJson.optJSONArray("news"));
            JSONArray events = mJson.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) mPending.add(EventImpl.fromJson(events.getJSONObject(i)));
        } catch (JSONException | IllegalArgumentException e) {
            CoreContext.log("Stored news unreadable: " + e);
        }
    }

    private void readNews(JSONArray news) throws JSONException {
        // Items are parsed into a separate list first, so a JSONException leaves mNews unchanged.
        ArrayList<NewsImpl> read = new ArrayList<>();
        for (int i = 0; news != null && i < news.length(); i++) read.add(new NewsImpl(news.getJSONObject(i)));
        mNews.clear();
        mNews.addAll(read);
    }

    private synchronized void write() {
        try {
            JSONArray news = new JSONArray(), events = new JSONArray();
            for (NewsImpl n : mNews) news.put(n.mJson);
            for (EventImpl e : mPending) events.put(e.toJson());
            mJson.put("news", news).put("events", events);
        } catch (JSONException e) {
            // Rethrown unchecked before CoreContext.write runs, so nothing is stored on failure.
            throw new IllegalStateException(e);
        }
        CoreContext.write(FILE, mJson);
    }

    /** Fetches the current news (in preview mode with those not yet enabled), then sends waiting events. */
    void sync() {
        CoreContext.request("GET", "news?preview=" + isPreviewMode(), null, (status, body) -> {
            // On a failed request or unreadable body the callback returns before sendEvents, so
            // pending events wait for the next successful sync or trackEvent.
            if (status != 200) {
                CoreContext.log("News sync failed: " + status + " " + body);
                return;
            }
            try {
                readNews(new JSONObject(body).optJSONArray("news"));
            } catch (JSONException e) {
                CoreContext.log("News sync answered unreadable data: " + e);
                return;
            }
            // The new list is stored before the home tab is told and before events are sent.
            write();
            CoreContext.sTabHome.fire();
            sendEvents();
        });
    }

    /** Sends the waiting events; those the backend took are dropped from the file. */
    private void sendEvents() {
        if (mSending || mPending.isEmpty()) return;
        // A snapshot: events tracked during the POST are not in it, so removeAll below drops only
        // what was sent and the newcomers stay pending.
        ArrayList<EventImpl> sent = new ArrayList<>(mPending);
        JSONArray events = new JSONArray();
        try {
            for (EventImpl e : sent) events.put(e.toJson());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mSending = true;
        CoreContext.request("POST", "news/events", "{\"events\":" + events + "}", (status, body) -> {
            // Cleared before the status check, so a failed POST doesn't block later attempts.
            mSending = false;
            if (status != 200) {
                CoreContext.log("News events not sent: " + status + " " + body);
                return;
            }
            mPending.removeAll(sent);
            write();
            // Sends events tracked while this POST ran; the recursion stops once nothing is
            // pending.
            sendEvents();
        });
    }

    @Override public void trackEvent(NewsEvent event) {
        // Queued with CoreContext.onMain; the cast means only EventImpl instances are accepted,
        // anything else throws ClassCastException there.
        CoreContext.onMain(() -> {
            mPending.add((EventImpl) event);
            write();
            sendEvents();
        });
    }

    @Override public boolean isPreviewMode() { return mJson.optBoolean("previewMode", false); }

    @Override public void setIsPreviewMode(boolean isPreviewMode) {
        try {
            // The flag lives in the stored object, so write persists it along with the news.
            mJson.put("previewMode", isPreviewMode);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        write();
        // Re-fetches at once so the list matches the new flag.
        sync();
    }

    /** The news showing now; of several, the one that started last. */
    @Override public News current() {
        Date now = new Date();
        NewsImpl best = null;
        for (NewsImpl n : mNews) {
            // The strict after keeps the earlier-listed item on equal start times; null results
            // when no item is current.
            if (n.isCurrent(now) && (best == null || n.mStartDate.after(best.mStartDate))) best = n;
        }
        return best;
    }

    @Override public void addListener(NewsListener listener) { throw new UnsupportedOperationException(); }
    @Override public void removeListener(NewsListener listener) { throw new UnsupportedOperationException(); }
    @Override public void clearEvents(ArrayList<NewsEvent> events) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<News> all() { throw new UnsupportedOperationException(); }
    @Override public void setAll(ArrayList<News> all) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<NewsEvent> pendingEvents() { throw new UnsupportedOperationException(); }
}
