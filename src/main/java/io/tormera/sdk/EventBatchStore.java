package io.tormera.sdk;

import java.util.List;

/**
 * Batch store for Reward lists. flush takes no continuation and returns nothing, unlike saveBatch.
 */
public interface EventBatchStore {

    public void flush();

    public Object saveBatch(final List<Reward> batch, final kotlin.coroutines.Continuation continuation);
}
