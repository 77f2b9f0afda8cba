package io.tormera.sdk

/**
 * Adds no members to BaseAd.
 */
internal class AdWrapper(ad: Ad) : BaseAd(ad), AdContent
