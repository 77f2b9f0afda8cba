/*
 * Resumes a suspended RemoteAdDataLoader.loadProducts call. invokeSuspend stores the resumed value
 * in result, sets the top bit of label with Int.MIN_VALUE, and calls loadProducts again with
 * itself as the continuation.
 */
package io.tormera.sdk

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LoadProductsContinuation(
    private val owner: RemoteAdDataLoader,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(data: Any?): Any? {
        result = data
        label = label or Int.MIN_VALUE
        return owner.loadProducts(null, this)
    }
}
