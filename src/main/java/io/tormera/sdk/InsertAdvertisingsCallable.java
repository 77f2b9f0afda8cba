/*
 * Inserts an array of StorableAdvertising rows through the DAO's insertion adapter inside one
 * database transaction and returns Kotlin's Unit.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertAdvertisingsCallable implements Callable {
    public final StorableAdvertisingDao dao;
    public final StorableAdvertising[] advertisings;

    public InsertAdvertisingsCallable(StorableAdvertisingDao storableAdvertisingDao, StorableAdvertising[] storableAdvertisingArr) {
        this.dao = storableAdvertisingDao;
        this.advertisings = storableAdvertisingArr;
    }

    @Override
    public Object call() throws Exception {
        this.dao.database.beginTransaction();
        try {
            this.dao.insertionAdapter.insert(this.advertisings);
            // The transaction is marked successful only after insert returns, and the finally
            // block always ends it, so a throwing insert rolls back every row and the exception
            // propagates.
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
