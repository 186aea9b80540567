/*
 * Gives access to an SQL database. Statements and queries run directly through execute, queryFirst
 * and queryAll, or inside a DatabaseTransaction from beginTransaction. An upgrade follows a fixed
 * order: startUpgrade returns a transaction, the client runs its upgrade statements, then hands
 * that same transaction and the target version to finishUpgrade. CppProxy passes every call, with
 * its handle, to native code.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Database interface.
 */
public interface Database {
    /**
     * Start a new transaction.
     */
    @Nullable
    public DatabaseTransaction beginTransaction();

    /**
     * Execute an SQL statement on the database.
     *
     * @return The rows affected.
     */
    public int execute(@NonNull String sql);

    /**
     * Execute an SQL query and return the first result.
     */
    @Nullable
    public DatabaseRecord queryFirst(@NonNull String sql);

    /**
     * Execute an SQL query and return all the results.
     */
    @NonNull
    public ArrayList<DatabaseRecord> queryAll(@NonNull String sql);

    /**
     * Starts an upgrade of the database.
     * Once finished, finishUpgrade should be called with the returned transaction.
     */
    DatabaseTransaction startUpgrade();

    /**
     * The client should call this after finishing the upgrade logic.
     */
    public void finishUpgrade(int to, @NonNull DatabaseTransaction transaction);

    /**
     * Version number of the database; on CppProxy each call asks native code.
     */
    public int version();

    /**
     * Proxy over a native database. It needs a non-zero handle and releases it at most once.
     */
    class CppProxy implements Database {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;

        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return nativeRef; }

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if(!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        protected native void nativeDestroy(long nativeRef);

        @Nullable
        @Override
        public DatabaseTransaction beginTransaction() {
            // May return null, so callers must check the result before using it as a transaction.
            return native_beginTransaction(this.nativeRef);
        }
        private native DatabaseTransaction native_beginTransaction(long nativeRef);

        @Override
        public int execute(String sql) {
            return native_execute(this.nativeRef, sql);
        }
        private native int native_execute(long nativeRef, String sql);

        @Nullable
        @Override
        public DatabaseRecord queryFirst(String sql) {
            return native_queryFirst(this.nativeRef, sql);
        }
        private native DatabaseRecord native_queryFirst(long nativeRef, String sql);

        @NonNull
        @Override
        public ArrayList<DatabaseRecord> queryAll(String sql) {
            // Declared non-null, so a query with no matching rows is expected to give an empty
            // list rather than null.
            return native_queryAll(this.nativeRef, sql);
        }
        private native ArrayList<DatabaseRecord> native_queryAll(long nativeRef, String sql);

        @Override
        public DatabaseTransaction startUpgrade() {
            // Returns the transaction that finishUpgrade needs later; keep it until the upgrade
            // statements are done.
            return native_startUpgrade(this.nativeRef);
        }
        private native DatabaseTransaction native_startUpgrade(long nativeRef);

        @Override
        public void finishUpgrade(int to, DatabaseTransaction transaction) {
            // Hands the transaction from startUpgrade back to native code together with the target
            // version to.
            native_finishUpgrade(this.nativeRef, to, transaction);
        }
        private native void native_finishUpgrade(long nativeRef, int to, DatabaseTransaction transaction);

        @Override
        public int version() {
            return native_version(this.nativeRef);
        }
        private native int native_version(long nativeRef);
    }
}
