/*
 * Inserts a fixed array of rewards through the DAO's insertion adapter inside one database
 * transaction, so a failure on any element leaves none of them stored.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableReward;

import java.util.concurrent.Callable;

import kotlin.Unit;

@SuppressWarnings({"deprecation", "unchecked"})
public class RewardInsertCallable implements Callable<Unit> {
    public final RewardDaoImpl dao;
    public final StorableReward[] rewards;

    public RewardInsertCallable(RewardDaoImpl dao, StorableReward[] rewards) {
        this.dao = dao;
        this.rewards = rewards;
    }

    @Override
    public Unit call() throws Exception {
        dao.database.beginTransaction();
        try {
            dao.insertAdapter.insert(rewards);
            // Reached only when every insert succeeded; otherwise endTransaction rolls the whole
            // batch back.
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        return Unit.INSTANCE;
    }
}
