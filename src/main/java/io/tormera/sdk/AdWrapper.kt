package io.tormera.sdk

/**
 * Passes null as the second BaseAd argument and adds no members.
 */
class AdWrapper(ad: Ad) : BaseAd(ad, null), AdInterface
