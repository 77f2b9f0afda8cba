package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableReward;

import java.util.concurrent.Callable;

import z1.I_2;

@SuppressWarnings({"deprecation", "unchecked"})
public class RewardInsertCallable implements Callable<I_2> {
    public final RewardDaoImpl dao;
    public final StorableReward[] rewards;

    public RewardInsertCallable(RewardDaoImpl dao, StorableReward[] rewards) {
        this.dao = dao;
        this.rewards = rewards;
    }

    @Override
    public I_2 call() throws Exception {
        dao.database.beginTransaction();
        try {
            dao.insertAdapter.insert(rewards);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        return I_2.a;
    }
}
