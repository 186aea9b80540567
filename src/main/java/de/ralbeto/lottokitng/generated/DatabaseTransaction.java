/*
 * Runs SQL statements and queries inside one transaction and makes them final with commit. It
 * offers the same execute and query calls as Database, which hands out transactions from
 * beginTransaction and startUpgrade. CppProxy passes each call, with its handle, to native code.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Database transaction.
 */
public interface DatabaseTransaction {

    /**
     * Commits the transaction.
     */
    void commit() throws Exception;

    /**
     * Execute an SQL statement on the database.
     *
     * @return The rows affected.
     */
    int execute(String sql);

    /**
     * Execute an SQL query and return the first result.
     */
    @Nullable DatabaseRecord queryFirst(String sql);

    /**
     * Execute an SQL query and return all the results.
     */
    @NonNull ArrayList<DatabaseRecord> queryAll(String sql);

    /**
     * Proxy over a native transaction, released at most once by destroy or by finalize.
     */
    class CppProxy implements DatabaseTransaction {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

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
        @Override
        public void commit() throws Exception {
            // commit is declared to throw Exception, so every caller must catch or rethrow it.
            native_commit(this.nativeRef);
        }
        private native void native_commit(long nativeRef);
        @Override
        public int execute(String sql) {
            return native_execute(this.nativeRef, sql);
        }
        private native int native_execute(long nativeRef, String sql);
        @Override
        public DatabaseRecord queryFirst(String sql) {
            return native_queryFirst(this.nativeRef, sql);
        }
        private native DatabaseRecord native_queryFirst(long nativeRef, String sql);
        @Override
        public ArrayList<DatabaseRecord> queryAll(String sql) {
            // The override carries no @NonNull, but the interface declares a non-null list for
            // this method.
            return native_queryAll(this.nativeRef, sql);
        }
        private native ArrayList<DatabaseRecord> native_queryAll(long nativeRef, String sql);
    }
}
