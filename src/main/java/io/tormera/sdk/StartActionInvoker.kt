package io.tormera.sdk

import X1.A0_2

/**
 * Wraps the action as a no-argument function so it can be passed as a callback.
 */
class StartActionInvoker(private val action: A0_2) : () -> Unit {
    override operator fun invoke() {
        action.start()
    }
}
