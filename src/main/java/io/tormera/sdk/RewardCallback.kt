package io.tormera.sdk

/**
 * Start is not reported. Only success or failure is passed to the caller's callback.
 */
internal class RewardCallback(
    private val callback: (MonetizationResult) -> Unit,
    private val manager: RewardAppStoreManager,
): AdShowCallback {
    override fun onStarted() {
    }

    override fun onSuccess() {
        callback(MonetizationResult.Success())
    }

    override fun onFailed(error: String) {
        manager.logger.d(TAG) { "onFailed - error = $error" }
        callback(MonetizationResult.Error(error))
    }
}
