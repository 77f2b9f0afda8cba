/*
 * Room DAO declaring no methods itself; its operations are those inherited from GenericDaoBase,
 * typed to StorableAdvertising.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Dao;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

@Dao
@StabilityInferred(parameters = 0)
public abstract class AdvertisingDao extends GenericDaoBase<StorableAdvertising> {
}
