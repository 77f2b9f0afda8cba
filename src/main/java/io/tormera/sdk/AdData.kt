package io.tormera.sdk

/**
 * Adds the player to the fields kept by TormeraAdImpl.
 */
internal class AdData(
    type: AdType,
    objectId: String,
    advertising: Ad,
    val player: AdMonetization
) : TormeraAdImpl(type, objectId, advertising)

/** One show of a fullscreen ad: its type, show id, ad and player. */
internal typealias AdShowParams = AdData
