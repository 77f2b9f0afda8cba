package io.tormera.sdk

import android.app.Activity

internal class AppStoreHandler(
    private val appStoreManager: AdAppStoreManager,
    context: AdShowBehaviour,
    logger: Logger2
) : BaseAdPresenter(context, logger) {

    override fun performAction(activity: Activity, action: AdAction, completion: (MonetizationResult) -> Unit) {
        appStoreManager.launchAppStore(activity, action, ad) { }
    }

    override fun reset() {
        appStoreManager.reset()
    }

    /**
     * Readiness comes from the store manager, not from state kept by this presenter.
     */
    override fun isReady2(): Boolean {
        return appStoreManager.isReady
    }
}
