/*
 * Builds tracking events and screen names from mixed values and forwards them to the configured
 * trackers, gated by the shared switch in CoreContext.sTrackers. event and screen turn lotteries,
 * bundles, amounts and screens into their id or value text. trackScreen goes to every built
 * tracker, while trackEvent goes only to Facebook and CleverTap. A first-purchase flag is kept in
 * its own JSON file.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;

/**
 * Java core: hands screens and events to the app's trackers while tracking is enabled. Adjust
 * takes event tokens rather than names, so it gets screens only.
 */
class TrackingImpl implements CleverLottoTracking {
    private static final String FILE = "tracking.json";
    private final CleverLottoTrackingConfig mConfig;
    private final JSONObject mJson = CoreContext.read(FILE);

    TrackingImpl(CleverLottoTrackingConfig config) {
        mConfig = config;
    }

    static final class EventImpl extends CleverLottoTrackingEvent {
        private final String mId;
        private final HashMap<String, String> mAttributes = new HashMap<>();
        private Amount mRevenue;

        EventImpl(String id) {
            mId = id;
        }

        @Override public String id() { return mId; }
        /**
         * Returns a copy, so a tracker cannot change the event's attributes.
         */
        @Override public HashMap<String, String> attributes() { return new HashMap<>(mAttributes); }
        @Override public Amount revenue() { return mRevenue; }
        @Override public void setRevenue(Amount revenue) { mRevenue = revenue; }
    }

    static final class ScreenImpl extends CleverLottoTrackingScreen {
        private final String mId;

        ScreenImpl(String id) {
            mId = id;
        }

        @Override public String id() { return mId; }
    }

    /** An event with attributes given as name, value pairs; lotteries and bundles by their id. */
    static CleverLottoTrackingEvent event(String id, Object... attributes) {
        // Locale.ROOT keeps the lowercasing independent of the device language.
        EventImpl e = new EventImpl(id.toLowerCase(Locale.ROOT));
        // Pairs are read as key, then value; a trailing key without a value is ignored, and a
        // non-String key throws ClassCastException. Example: event("Purchase", "amount", amount)
        // gives the id "purchase" with the attribute amount set to the amount's value as text.
        for (int i = 0; i + 1 < attributes.length; i += 2) e.mAttributes.put((String) attributes[i], text(attributes[i + 1]));
        return e;
    }

    /** A screen named by its id, followed by the lottery id and further values where given. */
    static CleverLottoTrackingScreen screen(String id, Object... values) {
        StringBuilder name = new StringBuilder(id.toLowerCase(Locale.ROOT));
        // Example: screen("Ticket", lottery, 3) gives "ticket_", then the lottery id, then "_3"; a
        // null value adds an empty part after the underscore.
        for (Object v : values) name.append('_').append(text(v));
        return new ScreenImpl(name.toString());
    }

    private static String text(Object value) {
        if (value == null) return "";
        if (value instanceof Lottery) return ((Lottery) value).id();
        if (value instanceof TicketBundle) return ((TicketBundle) value).id();
        // Amounts are written as their plain numeric value.
        if (value instanceof Amount) return String.valueOf(((Amount) value).value());
        if (value instanceof CleverLottoTrackingScreen) return ((CleverLottoTrackingScreen) value).id();
        return String.valueOf(value);
    }

    private boolean enabled() {
        // The switch lives in TrackersImpl, so turning it off there stops both screens and events
        // here.
        return CoreContext.sTrackers.isEnabled();
    }

    @Override public void trackScreen(CleverLottoTrackingScreen screen) {
        if (!enabled()) return;
        for (Tracker t : CoreContext.sTrackers.all()) t.trackScreen(screen.id());
    }

    @Override public void trackEvent(CleverLottoTrackingEvent event) {
        if (!enabled()) return;
        // Trackers the config has not built yet are skipped.
        for (Tracker t : new Tracker[]{mConfig.trackerFacebook(), mConfig.trackerCleverTap()}) {
            if (t == null) continue;
            // The three-argument call is used when the event has a revenue, the two-argument call
            // otherwise.
            if (event.revenue() != null) t.trackEvent(event.id(), event.attributes(), event.revenue());
            else t.trackEvent(event.id(), event.attributes());
        }
    }

    @Override public Tracker trackerAdjust() { return mConfig.trackerAdjust(); }
    /**
     * Stays false until set, including when tracking.json lacks the key.
     */
    @Override public boolean hasTrackedFirstPurchase() { return mJson.optBoolean("firstPurchase", false); }

    @Override public void setHasTrackedFirstPurchase(boolean tracked) {
        try {
            mJson.put("firstPurchase", tracked);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Each change rewrites tracking.json with the whole object.
        CoreContext.write(FILE, mJson);
    }

    /**
     * This core does not support these methods; each call throws UnsupportedOperationException.
     */
    @Override public Tracker trackerCleverTap() { throw new UnsupportedOperationException(); }
    @Override public Tracker trackerFacebook() { throw new UnsupportedOperationException(); }
    @Override public boolean hasTrackedRegistration() { throw new UnsupportedOperationException(); }
    @Override public void setHasTrackedRegistration(boolean tracked) { throw new UnsupportedOperationException(); }
}
