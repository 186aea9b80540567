/*
 * Wraps org.json objects and arrays behind the app's JsonObject and JsonArray types. read and
 * readArray parse text into a wrapper, and the wrappers answer reads from the wrapped org.json
 * value. The error helper turns every JSONException on the way into an IllegalArgumentException,
 * so callers handle one unchecked type. Only hasKey, getString, dump, size and the array's
 * getObject read data; the other getters and all setters and appends throw
 * UnsupportedOperationException.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java core: a JSON object; getters throw when the key is missing or of another type.
 */
class JsonObjectImpl extends JsonObject {
    /**
     * Package-private and final so JsonConverterImpl can pass this same org.json object on to
     * TicketBundleImpl without re-parsing it.
     */
    final JSONObject mJson;

    JsonObjectImpl(JSONObject json) {
        mJson = json;
    }

    /**
     * Keeps the original exception as the cause and reuses its message; it returns rather than
     * throws, so call sites write throw error(e) and the compiler sees each branch end.
     */
    private static RuntimeException error(JSONException e) {
        return new IllegalArgumentException(e.getMessage(), e);
    }

    /**
     * True when the key is present; it says nothing about the type of its value.
     */
    @Override public boolean hasKey(String key) { return mJson.has(key); }

    @Override public String getString(String key) {
        try {
            // A missing key makes org.json throw JSONException, which leaves here as
            // IllegalArgumentException with the same message.
            return mJson.getString(key);
        } catch (JSONException e) {
            throw error(e);
        }
    }

    /**
     * Serializes the wrapped object in org.json's compact form, without indentation.
     */
    @Override public String dump() { return mJson.toString(); }
    @Override public int getInt(String key) { throw new UnsupportedOperationException(); }
    @Override public long getLong(String key) { throw new UnsupportedOperationException(); }
    @Override public double getDouble(String key) { throw new UnsupportedOperationException(); }
    @Override public boolean getBool(String key) { throw new UnsupportedOperationException(); }
    @Override public JsonObject getObject(String key) { throw new UnsupportedOperationException(); }
    @Override public JsonArray getArray(String key) { throw new UnsupportedOperationException(); }
    @Override public void setInt(String key, int value) { throw new UnsupportedOperationException(); }
    @Override public void setLong(String key, long value) { throw new UnsupportedOperationException(); }
    @Override public void setDouble(String key, double value) { throw new UnsupportedOperationException(); }
    @Override public void setBool(String key, boolean value) { throw new UnsupportedOperationException(); }
    @Override public void setString(String key, String value) { throw new UnsupportedOperationException(); }
    @Override public void setObject(String key, JsonObject value) { throw new UnsupportedOperationException(); }
    @Override public void setArray(String key, JsonArray value) { throw new UnsupportedOperationException(); }

    static JsonObject read(String text) {
        try {
            // The text must hold one JSON object: an array such as [1,2] fails here with
            // IllegalArgumentException and has to go through readArray instead.
            return new JsonObjectImpl(new JSONObject(text));
        } catch (JSONException e) {
            throw error(e);
        }
    }

    static JsonArray readArray(String text) {
        try {
            return new ArrayImpl(new JSONArray(text));
        } catch (JSONException e) {
            throw error(e);
        }
    }

    /** Java core: a JSON array. */
    static final class ArrayImpl extends JsonArray {
        /**
         * Private, unlike mJson of the outer class, so the raw array is reachable only through
         * this wrapper.
         */
        private final JSONArray mJson;

        ArrayImpl(JSONArray json) {
            mJson = json;
        }

        /**
         * Counts every element, whatever its type, so getObject can still fail for an index below
         * size().
         */
        @Override public int size() { return mJson.length(); }

        @Override public JsonObject getObject(int index) {
            try {
                // Each call builds a new wrapper around the element. An index out of range, or an
                // element that is not an object, raises JSONException, which is rethrown as
                // IllegalArgumentException.
                return new JsonObjectImpl(mJson.getJSONObject(index));
            } catch (JSONException e) {
                throw error(e);
            }
        }

        @Override public String dump() { return mJson.toString(); }
        @Override public int getInt(int index) { throw new UnsupportedOperationException(); }
        @Override public long getLong(int index) { throw new UnsupportedOperationException(); }
        @Override public double getDouble(int index) { throw new UnsupportedOperationException(); }
        @Override public boolean getBool(int index) { throw new UnsupportedOperationException(); }
        @Override public String getString(int index) { throw new UnsupportedOperationException(); }
        @Override public JsonArray getArray(int index) { throw new UnsupportedOperationException(); }
        @Override public java.util.ArrayList<java.util.ArrayList<String>> getStringMatrix() { throw new UnsupportedOperationException(); }
        @Override public java.util.ArrayList<java.util.ArrayList<Integer>> getIntMatrix() { throw new UnsupportedOperationException(); }
        @Override public void appendObject(JsonObject value) { throw new UnsupportedOperationException(); }
        @Override public void appendArray(JsonArray value) { throw new UnsupportedOperationException(); }
        @Override public void appendString(String value) { throw new UnsupportedOperationException(); }
        @Override public void appendBool(boolean value) { throw new UnsupportedOperationException(); }
        @Override public void appendInt(int value) { throw new UnsupportedOperationException(); }
        @Override public void appendLong(long value) { throw new UnsupportedOperationException(); }
        @Override public void appendDouble(double value) { throw new UnsupportedOperationException(); }
        @Override public void appendStringMatrix(java.util.ArrayList<java.util.ArrayList<String>> value) { throw new UnsupportedOperationException(); }
        @Override public void appendIntMatrix(java.util.ArrayList<java.util.ArrayList<Integer>> value) { throw new UnsupportedOperationException(); }
    }
}
