/*
 * Keeps the device record as one JSON object mirrored in device.json. Every setter writes the
 * whole file at once, missing keys read as empty strings, and the install id is created once and
 * then kept. setToken moves the previous token into oldToken and calls send, which posts the
 * record unless the backend has already acknowledged this token; a 200 answer stores it as
 * sentToken. CoreContext.init must have set the directory and config before this class is
 * constructed.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java core: the device record, kept in device.json in the working directory and sent to the
 * backend with each new push token.
 */
class DeviceImpl implements Device {
    private static final String FILE = "device.json";
    /**
     * Initialized before the constructor body runs, so the installId check there sees what is
     * already on disk.
     */
    private final JSONObject mJson = CoreContext.read(FILE);

    DeviceImpl() {
        if (!mJson.has("installId")) set("installId", CoreContext.sConfig.uuidGenerator().generateUUID());
    }

    private String get(String key) {
        return mJson.optString(key, "");
    }

    private void set(String key, String value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        CoreContext.write(FILE, mJson);
    }

    @Override public String model() { return get("model"); }
    @Override public void setModel(String model) { set("model", model); }
    @Override public String language() { return get("language"); }
    @Override public void setLanguage(String language) { set("language", language); }
    @Override public String locale() { return get("locale"); }
    @Override public void setLocale(String locale) { set("locale", locale); }
    @Override public String timezone() { return get("timezone"); }
    @Override public void setTimezone(String timezone) { set("timezone", timezone); }
    @Override public String platformVersion() { return get("platformVersion"); }
    @Override public void setPlatformVersion(String platformVersion) { set("platformVersion", platformVersion); }
    @Override public String installId() { return get("installId"); }
    @Override public String token() { return get("token"); }
    @Override public String oldToken() { return get("oldToken"); }

    @Override public void setToken(String token) {
        // The token must not be null. On a change, oldToken takes the current value before token
        // is overwritten; an unchanged token leaves both as they are.
        if (!token.equals(token())) {
            set("oldToken", token());
            set("token", token);
        }
        // Called even when nothing changed, so a token the backend has not acknowledged yet is
        // sent again.
        send();
    }

    /**
     * Sends the device record to the backend (POST device, the record's JSON), which sends the
     * pushes to its token; until the backend has taken a token it is sent again on the next report.
     */
    private void send() {
        // Captured now, so the answer records the token that was actually sent. If the token
        // changes meanwhile, sentToken lags behind and the newer token goes out on the next call.
        String token = token();
        // Before any token exists, both values are empty strings, so nothing is sent.
        if (token.equals(get("sentToken"))) return;
        JSONObject device = new JSONObject();
        try {
            for (String key : new String[]{"installId", "model", "language", "locale", "timezone", "platformVersion", "token", "oldToken"}) {
                device.put(key, get(key));
            }
            device.put("platform", "Android");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        CoreContext.request("POST", "device", device.toString(), (status, body) -> {
            if (status == 200) set("sentToken", token);
            else CoreContext.log("Device not sent: " + status + " " + body);
        });
    }

    @Override public Platform platform() { throw new UnsupportedOperationException(); }
    @Override public String hashString() { throw new UnsupportedOperationException(); }
}
