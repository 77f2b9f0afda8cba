/*
 * Invoking it starts the wrapped Job; a Job that has already started is left as it is.
 */
package io.tormera.sdk

import kotlinx.coroutines.Job

class StartActionInvoker(private val action: Job) : () -> Unit {
    override operator fun invoke() {
        action.start()
    }
}
