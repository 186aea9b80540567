package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Information needed to update ticket bundles from the backend.
 */
public abstract class BackendTicketBundleSyncData
{
    /**
     * JSON form of this sync data. It is the counterpart of create(JsonObject), which builds the
     * object back from such JSON.
     */
    abstract public JsonObject toJson();

    /**
     * Version number of the ticket store JSON schema.
     */
    abstract public int schemaVersion();

    /**
     * Overwrites the version set by create(). The JSON then claims whatever schema version is
     * written here.
     */
    abstract public void setSchemaVersion(int value);

    /**
     * Changed ticket bundles in the format used by the backend.
     */
    abstract public JsonArray changedBundles();

    /**
     * Replaces the whole array of changed bundles; it does not append to it.
     */
    abstract public void setChangedBundles(JsonArray value);

    /**
     * Deleted ticket bundle ids.
     */
    abstract public JsonArray deletedBundleIds();

    /**
     * Replaces the whole array of deleted ids; it does not append to it.
     */
    abstract public void setDeletedBundleIds(JsonArray value);

    /**
     * This should be stored internally and used for the next update as since_timestamp.
     */
    abstract public long nextTimestamp();

    /**
     * Whatever is stored here becomes since_timestamp for the next update request.
     */
    abstract public void setNextTimestamp(long value);

    /**
     * Timestamp of the request that resulted in this update. This is used internally by the
     * TicketBundleManager to include half of the time range that has not been updated in the next
     * update. Leave initialized to 0 to make the next update request all data instead of updating
     * only changes.
     */
    abstract public long requestTimestamp();

    /**
     * Writing 0 makes the next update request all data instead of only changes.
     */
    abstract public void setRequestTimestamp(long value);

    /**
     * Creates a ticket bundle sync data with schema version initialized to the latest supported
     * schema version.
     */
    static public native BackendTicketBundleSyncData create();

    /**
     * Create ticket bundle sync data from a JSON object.
     */
    static public native BackendTicketBundleSyncData create(JsonObject jsonData);

    /**
     * Java handle to the native sync data. Each accessor crosses into native code with nativeRef.
     */
    public static class CppProxy extends BackendTicketBundleSyncData
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is refused here, so the accessors never forward a null reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // Only the first caller sees false from getAndSet, which keeps nativeDestroy to a
            // single run.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Releases the native object if the owner never called destroy(). Otherwise this does
            // nothing.
            destroy();
            super.finalize();
        }
        public long getNativeRef() {
            return nativeRef;
        }

        @Override
        public JsonObject toJson()
        {
            return native_toJson(this.nativeRef);
        }
        private native JsonObject native_toJson(long _nativeRef);

        @Override
        public int schemaVersion()
        {
            return native_schemaVersion(this.nativeRef);
        }
        private native int native_schemaVersion(long _nativeRef);

        @Override
        public void setSchemaVersion(int value)
        {
            native_setSchemaVersion(this.nativeRef, value);
        }
        private native void native_setSchemaVersion(long _nativeRef, int value);

        @Override
        public JsonArray changedBundles()
        {
            return native_changedBundles(this.nativeRef);
        }
        private native JsonArray native_changedBundles(long _nativeRef);

        @Override
        public void setChangedBundles(JsonArray value)
        {
            native_setChangedBundles(this.nativeRef, value);
        }
        private native void native_setChangedBundles(long _nativeRef, JsonArray value);

        @Override
        public JsonArray deletedBundleIds()
        {
            return native_deletedBundleIds(this.nativeRef);
        }
        private native JsonArray native_deletedBundleIds(long _nativeRef);

        @Override
        public void setDeletedBundleIds(JsonArray value)
        {
            native_setDeletedBundleIds(this.nativeRef, value);
        }
        private native void native_setDeletedBundleIds(long _nativeRef, JsonArray value);

        @Override
        public long nextTimestamp()
        {
            return native_nextTimestamp(this.nativeRef);
        }
        private native long native_nextTimestamp(long _nativeRef);

        @Override
        public void setNextTimestamp(long value)
        {
            native_setNextTimestamp(this.nativeRef, value);
        }
        private native void native_setNextTimestamp(long _nativeRef, long value);

        @Override
        public long requestTimestamp()
        {
            return native_requestTimestamp(this.nativeRef);
        }
        private native long native_requestTimestamp(long _nativeRef);

        @Override
        public void setRequestTimestamp(long value)
        {
            native_setRequestTimestamp(this.nativeRef, value);
        }
        private native void native_setRequestTimestamp(long _nativeRef, long value);
    }
}
