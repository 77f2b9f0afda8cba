/*
 * Calls reconnect with the callback only while isReconnecting reads false.
 */
package io.tormera.sdk

internal suspend fun InAppPurchaseClient.inAppPurchaseCoroutine2(action: (Any?, Any?) -> Unit) {
    if (!isReconnecting.get()) {
        reconnect(action)
    }
}
