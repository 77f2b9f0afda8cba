package io.tormera.sdk

/**
 * Adds the player to the fields kept by TormeraAdImpl.
 */
class AdData(
    type: AdType,
    objectId: String,
    advertising: Ad,
    val player: AdMonetization
) : TormeraAdImpl(type, objectId, advertising)
