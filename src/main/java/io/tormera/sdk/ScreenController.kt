package io.tormera.sdk

import android.app.Activity

/**
 * The ad screen's behaviour for one ad format and call to action (AdShowActivityBase,
 * RewardedAdController and their subclasses), as the ad screen drives it.
 */
internal interface ScreenController {
    val activity: Activity?
    val presenter: BannerController
    val state: Int

    fun attachTo(activity: Activity, action: AdAction, clickSource: AdListener, completion: (MonetizationResult) -> Unit)
    fun attach(activity: Activity, clickSource: AdListener)
    fun present(activity: Activity, clickSource: AdListener) = attach(activity, clickSource)
    fun setOverlay(completion: (Boolean, ShowError?) -> Unit)
    fun setContent(event: (CloseAction) -> Unit)
    fun resume()
    fun pause()
    fun close() = pause()
    fun isVisible(): Boolean
    fun isReady(): Boolean
    fun isLoading(): Boolean
    fun showErrorDialog(error: ShowError?)
    fun onShowCompleted(error: ShowError?) = showErrorDialog(error)
}
