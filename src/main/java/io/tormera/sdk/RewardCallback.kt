/*
 * Maps ad show events to MonetizationResult: opened reports Success, an error is logged through
 * the manager and reported as Error, and closed does nothing.
 */
package io.tormera.sdk

internal class RewardCallback(
    private val callback: (MonetizationResult) -> Unit,
    private val manager: RewardAppStoreManager,
): AdShowCallback {
    override fun onClosed() {
    }

    override fun onOpened() {
        callback(MonetizationResult.Success())
    }

    override fun onError(error: String) {
        manager.logger.d(TAG) { "onFailed - error = $error" }
        callback(MonetizationResult.Error(error))
    }
}
