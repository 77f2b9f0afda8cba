/*
 * Calls fetchData on the image store once per id, in list order.
 */
package io.tormera.sdk

internal suspend fun ImageStore.removeMultiple(ids: List<String>) {
    ids.forEach { id -> fetchData(id) }
}
