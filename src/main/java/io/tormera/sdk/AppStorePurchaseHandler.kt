/*
 * Adapts the store manager to the rewarded-ad controller: readiness and reset pass straight
 * through, and an action opens the online app store with clickSource.
 */
package io.tormera.sdk

import android.app.Activity

internal class AppStorePurchaseHandler constructor(
    private val appStoreManager: AdAppStoreManager,
    context: AdShowBehaviour,
    logger: Logger
) : RewardedAdController(context, logger) {

    override fun isReady(): Boolean = appStoreManager.isReady
    override fun performAction(activity: Activity, action: AdAction, completion: (PurchaseResult) -> Unit) =
        appStoreManager.openOnlineAppStore(activity, action, clickSource) {}
    override fun reset() = appStoreManager.reset()
}
