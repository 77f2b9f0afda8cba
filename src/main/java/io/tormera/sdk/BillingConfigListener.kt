/*
 * Turns the billing library's callback reply into a coroutine result: the BillingResult and the
 * possibly null BillingConfig are wrapped in a BillingConfigResult and passed to the waiting
 * continuation through resumeSafely.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CancellableContinuation

internal class BillingConfigListener(
    private val channel: CancellableContinuation<BillingConfigResult<BillingConfig?>>
): BillingConfigResponseListener {
    @SuppressLint("UnsafeOptInUsageError")
    override fun onBillingConfigResponse(
        billingResult: BillingResult,
        billingConfig: BillingConfig?
    ) {
        channel.resumeSafely(BillingConfigResult(billingResult, billingConfig))
    }
}
