/*
 * Keeps one on/off switch for tracking in a JSON file and applies it to whichever trackers the
 * config has built. The switch is read at construction and pushed to the trackers then. On every
 * later change it is stored in the file first, and the trackers are told after that.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Java core: the app's trackers and the privacy switch for all of them, kept in trackers.json.
 */
class TrackersImpl implements Trackers {
    private static final String FILE = "trackers.json";
    private final CleverLottoTrackingConfig mConfig;
    /**
     * Initialized before the constructor body runs, so isEnabled already sees the stored value
     * there.
     */
    private final JSONObject mJson = CoreContext.read(FILE);

    TrackersImpl(CleverLottoTrackingConfig config) {
        mConfig = config;
        // Only a stored off is pushed at startup; when tracking is enabled, the trackers are left
        // as they are.
        if (!isEnabled()) for (Tracker t : all()) t.setIsEnabled(false);
    }

    /** The trackers the config has built so far (they are created late and may still be null). */
    ArrayList<Tracker> all() {
        ArrayList<Tracker> result = new ArrayList<>();
        if (mConfig == null) return result;
        for (Tracker t : new Tracker[]{mConfig.trackerAdjust(), mConfig.trackerFacebook(), mConfig.trackerCleverTap()}) if (t != null) result.add(t);
        return result;
    }

    /**
     * A missing key counts as enabled.
     */
    @Override public boolean isEnabled() { return mJson.optBoolean("enabled", true); }

    @Override public void setIsEnabled(boolean enabled) {
        try {
            mJson.put("enabled", enabled);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        CoreContext.write(FILE, mJson);
        for (Tracker t : all()) t.setIsEnabled(enabled);
    }

    /**
     * This core does not support these methods; each call throws UnsupportedOperationException.
     */
    @Override public Tracker main() { throw new UnsupportedOperationException(); }
    @Override public void add(Tracker tracker) { throw new UnsupportedOperationException(); }
    @Override public void remove(Tracker tracker) { throw new UnsupportedOperationException(); }
    @Override public void setMain(Tracker tracker) { throw new UnsupportedOperationException(); }
    @Override public Tracker byId(String id) { throw new UnsupportedOperationException(); }
}
