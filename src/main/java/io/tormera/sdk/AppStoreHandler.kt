/*
 * Adapts AdAppStoreManager to AdShowActivityBase. performAction opens the online store using the
 * base class's clickSource, while reset and isReady defer to the manager.
 */
package io.tormera.sdk

import android.app.Activity

internal class AppStoreHandler(
    private val appStoreManager: AdAppStoreManager,
    context: AdShowBehaviour,
    logger: Logger
) : AdShowActivityBase(context, logger) {

    override fun performAction(activity: Activity, action: AdAction, completion: (MonetizationResult) -> Unit) {
        appStoreManager.openOnlineAppStore(activity, action, clickSource) { }
    }

    override fun reset() {
        appStoreManager.reset()
    }

    override fun isReady(): Boolean {
        return appStoreManager.isReady
    }
}
