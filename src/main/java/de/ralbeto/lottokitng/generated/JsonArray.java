/*
 * Represents a JSON array whose elements are held by native code. An array comes either from
 * create(), a native factory, or from parse(), which hands the text to JsonObjectImpl.readArray.
 * Reads go through getters that take an element index and return the element as the requested
 * type, and writes go through append methods. In CppProxy each of these forwards to a native
 * method together with the stored handle, so the Java object keeps no elements itself. destroy(),
 * or finalize() at collection, releases the handle once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class JsonArray {
    public static native JsonArray create();
    /**
     * Unlike create(), parsing is done by JsonObjectImpl.readArray rather than by a native method
     * of this class, and any exception it throws reaches the caller unchanged.
     */
    public static JsonArray parse(String jsonStr) throws Exception {
        return JsonObjectImpl.readArray(jsonStr);
    }

    /**
     * Every getter declares Exception, so callers must handle failed reads. The native methods
     * behind them in CppProxy declare none, which Java allows because native code can raise
     * checked exceptions without a throws clause.
     */
    public abstract JsonObject getObject(int index) throws Exception;
    public abstract JsonArray getArray(int index) throws Exception;
    public abstract String getString(int index) throws Exception;
    public abstract boolean getBool(int index) throws Exception;
    public abstract int getInt(int index) throws Exception;
    public abstract long getLong(int index) throws Exception;
    public abstract double getDouble(int index) throws Exception;
    /**
     * The matrix getters take no index; they return the array as a whole, as a list of rows, with
     * Integer cells boxed in the int case.
     */
    public abstract ArrayList<ArrayList<String>> getStringMatrix() throws Exception;
    public abstract ArrayList<ArrayList<Integer>> getIntMatrix() throws Exception;

    /**
     * Unlike the getters, the append methods declare no exception; each hands its value to native
     * code with the handle and returns nothing.
     */
    public abstract void appendObject(JsonObject obj);
    public abstract void appendArray(JsonArray arr);
    public abstract void appendString(String val);
    public abstract void appendBool(boolean val);
    public abstract void appendInt(int val);
    public abstract void appendLong(long val);
    public abstract void appendDouble(double val);
    public abstract void appendStringMatrix(ArrayList<ArrayList<String>> map);
    public abstract void appendIntMatrix(ArrayList<ArrayList<Integer>> map);

    public abstract String dump();
    public abstract int size();

    public static class CppProxy extends JsonArray
    {
        /**
         * Native reference for the array. It is final and checked against zero in the constructor,
         * so every forwarding method below passes a nonzero value.
         */
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            // getAndSet returns the previous flag, so only the first of several destroy() calls,
            // including the one made from finalize(), reaches nativeDestroy. Later calls,
            // concurrent or not, do nothing.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public JsonObject getObject(int index) throws Exception
        {
            // Range and type checks on the element are left to native code; this method only
            // supplies the handle and the index it was given.
            return native_getObject(this.nativeRef, index);
        }
        private native JsonObject native_getObject(long _nativeRef, int index);

        @Override
        public JsonArray getArray(int index) throws Exception
        {
            return native_getArray(this.nativeRef, index);
        }
        private native JsonArray native_getArray(long _nativeRef, int index);

        @Override
        public String getString(int index) throws Exception
        {
            return native_getString(this.nativeRef, index);
        }
        private native String native_getString(long _nativeRef, int index);

        @Override
        public boolean getBool(int index) throws Exception
        {
            return native_getBool(this.nativeRef, index);
        }
        private native boolean native_getBool(long _nativeRef, int index);

        @Override
        public int getInt(int index) throws Exception
        {
            return native_getInt(this.nativeRef, index);
        }
        private native int native_getInt(long _nativeRef, int index);

        @Override
        public long getLong(int index) throws Exception
        {
            return native_getLong(this.nativeRef, index);
        }
        private native long native_getLong(long _nativeRef, int index);

        @Override
        public double getDouble(int index) throws Exception
        {
            return native_getDouble(this.nativeRef, index);
        }
        private native double native_getDouble(long _nativeRef, int index);

        @Override
        public ArrayList<ArrayList<String>> getStringMatrix() throws Exception
        {
            return native_getStringMatrix(this.nativeRef);
        }
        private native ArrayList<ArrayList<String>> native_getStringMatrix(long _nativeRef);

        @Override
        public ArrayList<ArrayList<Integer>> getIntMatrix() throws Exception
        {
            return native_getIntMatrix(this.nativeRef);
        }
        private native ArrayList<ArrayList<Integer>> native_getIntMatrix(long _nativeRef);

        @Override
        public void appendObject(JsonObject obj)
        {
            // The nested JsonObject crosses as a Java reference, and the native method receives
            // both it and this array's handle.
            native_appendObject(this.nativeRef, obj);
        }
        private native void native_appendObject(long _nativeRef, JsonObject obj);

        @Override
        public void appendArray(JsonArray arr)
        {
            native_appendArray(this.nativeRef, arr);
        }
        private native void native_appendArray(long _nativeRef, JsonArray arr);

        @Override
        public void appendString(String val)
        {
            native_appendString(this.nativeRef, val);
        }
        private native void native_appendString(long _nativeRef, String val);

        @Override
        public void appendBool(boolean val)
        {
            native_appendBool(this.nativeRef, val);
        }
        private native void native_appendBool(long _nativeRef, boolean val);

        @Override
        public void appendInt(int val)
        {
            // Separate int, long and double appenders let a value reach native code in its own
            // Java type, for example 5 as an int and 5L as a long.
            native_appendInt(this.nativeRef, val);
        }
        private native void native_appendInt(long _nativeRef, int val);

        @Override
        public void appendLong(long val)
        {
            native_appendLong(this.nativeRef, val);
        }
        private native void native_appendLong(long _nativeRef, long val);

        @Override
        public void appendDouble(double val)
        {
            native_appendDouble(this.nativeRef, val);
        }
        private native void native_appendDouble(long _nativeRef, double val);

        @Override
        public void appendStringMatrix(ArrayList<ArrayList<String>> map)
        {
            native_appendStringMatrix(this.nativeRef, map);
        }
        private native void native_appendStringMatrix(long _nativeRef, ArrayList<ArrayList<String>> map);

        @Override
        public void appendIntMatrix(ArrayList<ArrayList<Integer>> map)
        {
            native_appendIntMatrix(this.nativeRef, map);
        }
        private native void native_appendIntMatrix(long _nativeRef, ArrayList<ArrayList<Integer>> map);

        @Override
        public String dump()
        {
            return native_dump(this.nativeRef);
        }
        private native String native_dump(long _nativeRef);

        @Override
        public int size()
        {
            // The size is asked of native code on every call rather than counted in Java, because
            // appends never pass through a Java field.
            return native_size(this.nativeRef);
        }
        private native int native_size(long _nativeRef);
    }
}
