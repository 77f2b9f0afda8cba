/*
 * Serializable record tied to an ad: its id, type, advertising, click source and timestamp, plus
 * mutable claimed and install-tracking flags.
 */
package io.tormera.sdk

import java.io.Serializable

internal data class Reward(
    val id: String,
    val adType: AdType,
    var claimed: Boolean,
    val timestamp: Long,
    val advertising: Ad,
    val clickSource: AdPlacement?,
    var wasInstallOpportunityTracked: Boolean,
    var wasInstallClickTracked: Boolean
) : Serializable {

    /**
     * Copies objectId, type and advertising from the ad; both tracking flags start false unless
     * given.
     */
    constructor(
        ad: TormeraAdImpl,
        claimed: Boolean,
        timestamp: Long,
        clickSource: AdPlacement?,
        wasInstallOpportunityTracked: Boolean = false,
        wasInstallClickTracked: Boolean = false
    ) : this(
        ad.objectId,
        ad.type,
        claimed,
        timestamp,
        ad.advertising,
        clickSource,
        wasInstallOpportunityTracked,
        wasInstallClickTracked
    )

    companion object
}
