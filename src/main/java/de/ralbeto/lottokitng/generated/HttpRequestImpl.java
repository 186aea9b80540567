/*
 * Holds the settings of one outgoing HTTP request in mutable fields, each read and replaced
 * through a getter and setter pair; only the URL is given when it is built, and the rest start as
 * a GET with an empty body and empty credentials.
 */
package de.ralbeto.lottokitng.generated;

import java.util.HashMap;

/**
 * Java core: a request for the app's HttpService; strings and maps are never null.
 */
class HttpRequestImpl extends HttpRequest {
    private String mUrl, mMethod = "GET", mBody = "", mAuthUser = "", mAuthPassword = "";
    private HashMap<String, byte[]> mMultiPartData = new HashMap<>();
    /**
     * Final, and headers() returns this live map, so setHeader and callers editing that map change
     * the same entries; setting a key twice keeps only the last value.
     */
    private final HashMap<String, String> mHeaders = new HashMap<>();

    HttpRequestImpl(String url) {
        mUrl = url;
    }

    @Override public void setHeader(String key, String value) { mHeaders.put(key, value); }
    @Override public String url() { return mUrl; }
    @Override public void setUrl(String url) { mUrl = url; }
    @Override public String method() { return mMethod; }
    @Override public void setMethod(String method) { mMethod = method; }
    @Override public String body() { return mBody; }
    @Override public void setBody(String body) { mBody = body; }
    @Override public String authUser() { return mAuthUser; }
    @Override public void setAuthUser(String authUser) { mAuthUser = authUser; }
    @Override public String authPassword() { return mAuthPassword; }
    @Override public void setAuthPassword(String authPassword) { mAuthPassword = authPassword; }
    @Override public HashMap<String, byte[]> multiPartData() { return mMultiPartData; }
    @Override public void setMultiPartData(HashMap<String, byte[]> multiPartData) { mMultiPartData = multiPartData; }
    @Override public HashMap<String, String> headers() { return mHeaders; }
}
