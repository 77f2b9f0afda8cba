/*
 * Declares a Room DAO for StorableReward rows; RewardDaoImpl supplies the SQL behind the inherited
 * operations.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Dao;

import io.tormera.sdk.internal.storage.database.StorableReward;

@Dao
@StabilityInferred(parameters = 0)
public abstract class RewardDao extends GenericDaoBase<StorableReward> {
}
