package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Java core: reads the backend's part of a push message (the string under "lottokit") and applies
 * it: the drawings it brings are stored before handle returns, so winnings are known at once. Form:
 * {"id":17,"type":"DRAWING","timestamp":ms,"url":"cleverlotto://...","drawings":[...],
 * "ticketBundleIds":["..."]}, drawings as the backend sends them (see DrawingImpl), the ids those of
 * the user's ticket bundles (EXPIREDTICKET); type is one of PushType's ids, the rest optional.
 */
class PushImpl implements Push {

    private static final class PayloadImpl implements PushPayload {
        private final int mId;
        private final PushType mType;
        private final String mUrl;
        private final ArrayList<Drawing> mDrawings;
        private final ArrayList<TicketBundle> mTicketBundles;

        PayloadImpl(int id, PushType type, String url, ArrayList<Drawing> drawings, ArrayList<TicketBundle> ticketBundles) {
            mId = id;
            mType = type;
            mUrl = url;
            mDrawings = drawings;
            mTicketBundles = ticketBundles;
        }

        @Override public int id() { return mId; }
        @Override public PushType type() { return mType; }
        @Override public String url() { return mUrl; }
        @Override public ArrayList<Drawing> drawings() { return new ArrayList<>(mDrawings); }
        @Override public ArrayList<TicketBundle> ticketBundles() { return new ArrayList<>(mTicketBundles); }
        @Override public long timestamp() { throw new UnsupportedOperationException(); }
    }

    /** Throws on a message that isn't such JSON or names no known type. */
    @Override public PushPayload handle(String pushURL) throws Exception {
        JSONObject json = new JSONObject(pushURL);
        PushType type = ConstantImpl.PushTypeImpl.byId(json.getString("type"));
        ArrayList<Drawing> drawings = CoreContext.sCore.applyDrawings(json.optJSONArray("drawings"));
        ArrayList<TicketBundle> bundles = new ArrayList<>();
        JSONArray ids = json.optJSONArray("ticketBundleIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            TicketBundle b = CoreContext.sCore.queryTicketBundleByID(ids.getString(i));
            if (b != null) bundles.add(b);
        }
        return new PayloadImpl(json.optInt("id", 0), type, json.optString("url", ""), drawings, bundles);
    }
}
