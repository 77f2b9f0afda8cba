/*
 * Declares a Room DAO for StorableAnalyticEvent whose operations all come from the generic base
 * class.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Dao;

import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;

@Dao
@StabilityInferred(parameters = 0)
public abstract class AnalyticEventDao extends GenericDaoBase<StorableAnalyticEvent> {
}
