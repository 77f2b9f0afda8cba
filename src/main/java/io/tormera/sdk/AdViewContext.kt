/*
 * Bundles an ad view's app name, optional local image, checked flag and click listener, and maps
 * them to the banner's product name, icon, button state and call-to-action text.
 */
package io.tormera.sdk

import android.content.Context

internal data class AdViewContext(
    val appName: String,
    val localImage: LocalImage?,
    val isBannerCheckedState: Boolean,
    val clickListener: AdViewClickListener,
)

/** What the banner view shows of the ad (TormeraAdView.updateContent). */
internal val AdViewContext.productName get() = appName
internal val AdViewContext.icon get() = localImage
/**
 * A checked banner offers CLAIM_REWARDS; an unchecked one stays DEFAULT.
 */
internal val AdViewContext.buttonState get() = if (isBannerCheckedState) ButtonState.CLAIM_REWARDS else ButtonState.DEFAULT
internal fun AdViewContext.description(context: Context) = ""
internal fun AdViewContext.ctaText(context: Context): String = context.getString(R.string.install)
