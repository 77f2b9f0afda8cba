package io.tormera.sdk;

public interface SuspendFetcher<T> {
    /**
     * RewardDaoImpl implements this as the newest 100 reward rows.
     */
    Object fetch(D1.e_2 continuation);
}
