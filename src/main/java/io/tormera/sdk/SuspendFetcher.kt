/*
 * Fetches a list of items by suspending; getAll only calls fetch.
 */
package io.tormera.sdk

interface SuspendFetcher<T> {
    suspend fun fetch(): List<T>
}

suspend fun <T> SuspendFetcher<T>.getAll() = fetch()
