package io.tormera.sdk

/** A state that is published to its observers each time it is logged. */
abstract class LoggedState<T>(logger: Logger) : CallbackRegistry<T>(logger) {
    abstract fun stop()

    fun logState(state: T) = observers.values.forEach { it(state) }
}
