/*
 * Joins ObservableStorage and SuspendFetcher for one element type T and adds no members.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public abstract class GenericDaoBase<T> extends ObservableStorage<T> implements SuspendFetcher<T> {
}
