/*
 * Builds a coroutine dispatcher backed by a single executor thread with the given name; each
 * create call starts a new executor, whose thread stays alive until the dispatcher is closed.
 */
package io.tormera.sdk

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

object SingleThreadDispatcherFactory {

    fun create(threadName: String): ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor { r -> Thread(r, threadName) }.asCoroutineDispatcher()
}

/** The player's thread under the name VASTAdPlayer gives it. */
internal typealias LoggerFactory = SingleThreadDispatcherFactory
