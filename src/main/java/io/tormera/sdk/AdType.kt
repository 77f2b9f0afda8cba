package io.tormera.sdk

/** The kind of an ad placement. */
enum class AdType {
    REWARDED,
    INTERSTITIAL,
    BANNER,
}

/** The connection an event was recorded with. */
enum class ConnectionType {
    ONLINE,
    OFFLINE,
}

typealias EventExtras = ConnectionType
typealias EventLocation = AdListener
typealias AdImpl = TormeraAdImpl
internal typealias RewardSource = ConnectionType
