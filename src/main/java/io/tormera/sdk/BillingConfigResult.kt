/*
 * Pairs a billing response with the item it carried; toString labels it IapQueryInfoSingle.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingResult

data class BillingConfigResult<T>(
    val billingResult: BillingResult,
    val item: T,
) {
    override fun toString(): String = "IapQueryInfoSingle(billingResult=$billingResult, item=$item)"
}
