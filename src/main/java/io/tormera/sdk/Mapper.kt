package io.tormera.sdk

/**
 * Observes the stored rows: changed runs after each insert, until the registration is cancelled.
 */
interface Mapper {
    fun map(changed: () -> Unit): Registration
}

typealias ActionWrapper = Registration
typealias EventResult = Registration
