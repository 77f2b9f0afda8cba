package io.tormera.sdk

import androidx.annotation.Keep

/**
 * Equality and copy come from the data class; unclaimed's size is the claimable-offer count.
 */
@Keep
data class TormeraRewards(
    /**
     * List of the claimed rewards. Will be empty if no reward has been already claimed by the current user.
     */
    val claimed: List<String>,
    /**
     * List of the unclaimed rewards. Will be empty if no rewards can be claimed at this time.
     * The length of this list will return the number of offers that are available to claim by the current user at this time.
     */
    val unclaimed: List<String>
)
