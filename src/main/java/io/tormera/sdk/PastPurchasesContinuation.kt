// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.tormera.sdk

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resumption state for queryPastPurchases: when the awaited work finishes, invokeSuspend records
 * the outcome and calls queryPastPurchases again with this continuation.
 */
internal class PastPurchasesContinuation(
    private val `this$0`: InAppPurchaseManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var `result`: Any? = null
    @JvmField
    var label = 0
    @JvmField
    var `L$0`: Any? = null
    @JvmField
    var `L$1`: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the Result wrapper itself, not the unwrapped value or exception.
        this.result = result
        // Sets the sign bit of label so the re-entered call can tell a resumption from a fresh
        // call.
        label = label or Integer.MIN_VALUE
        return `this$0`.queryPastPurchases(this as Continuation<Array<PurchaseData>>)
    }
}
