/*
 * Keeps observers in a concurrent map keyed by their Registration. This lets entries be added or
 * removed while subclasses iterate the values.
 */
package io.tormera.sdk

import java.util.concurrent.ConcurrentHashMap

/**
 * Observers of a state T: each subscription gets a Registration that removes it again. Subclasses
 * tell the observers by invoking observers.values.
 */
abstract class CallbackRegistry<T>(private val registryLogger: Logger) {
    val observers = ConcurrentHashMap<Registration, (T) -> Unit>()
    var stateListener: ((T) -> Unit)? = null

    fun subscribe(callback: (T) -> Unit): Registration {
        lateinit var registration: Registration
        // lateinit lets the removal lambda refer to the registration it belongs to. The
        // registration is assigned before anyone can cancel it. Registration does not override
        // equals, so each subscription is its own key. The same callback subscribed twice gets two
        // entries and is called twice.
        registration = Registration { observers.remove(registration) }
        observers[registration] = callback
        return registration
    }

    /**
     * Each of these three names only forwards to subscribe.
     */
    fun addListener(callback: (T) -> Unit) = subscribe(callback)
    fun register(callback: (T) -> Unit) = subscribe(callback)
    fun observeStates(callback: (T) -> Unit) = subscribe(callback)

    /**
     * Here it only logs; subclasses override it to stop their monitoring.
     */
    open fun stopMonitoring() {
        registryLogger.d { "stopMonitoring" }
    }

    open class Subscription(val cancelAction: () -> Unit) {
        /**
         * onDispose, block and cancel all run the same cancel action.
         */
        val onDispose: () -> Unit get() = cancelAction
        val block: () -> Unit get() = cancelAction

        fun cancel() = cancelAction()
    }

    class Registration(cancelAction: () -> Unit) : Subscription(cancelAction)
}

typealias Registration = CallbackRegistry.Registration
