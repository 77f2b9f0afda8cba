/*
 * Models the outcome of a monetization action, where success is true only for Success and Ready
 * and false for Unavailable, Cancelled and Error.
 */
package io.tormera.sdk

internal sealed class MonetizationResult(val success: Boolean) {
    object Unavailable : MonetizationResult(false)
    /**
     * Both ids default to null, so a success may carry neither.
     */
    data class Success(val monetizationId: String? = null, val monetizationToken: String? = null) : MonetizationResult(true)
    object Ready : MonetizationResult(true)
    object Cancelled : MonetizationResult(false)

    data class Error(val message: String) : MonetizationResult(false)
}

internal typealias PurchaseResult = MonetizationResult
internal typealias ActionResult = MonetizationResult
