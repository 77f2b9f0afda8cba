/*
 * Receives billing results. onPurchasesUpdated forwards to onPurchaseResult, so implementers need
 * only the latter.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/** Told the outcome of each purchase flow. */
internal interface PurchaseHandler {
    suspend fun onPurchaseResult(result: BillingResult, list: List<Purchase>?)

    suspend fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) = onPurchaseResult(billingResult, purchases)

}
