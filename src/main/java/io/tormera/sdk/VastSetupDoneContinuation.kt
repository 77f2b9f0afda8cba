/*
 * Marks the player's setup as no longer started and as failed, then starts VAST playback in a
 * separate coroutine built from the player's scope value.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VastSetupDoneContinuation(
    private val `this$0`: MediaPlayerAdPlayer,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        `this$0`.setupStarted = false
        `this$0`.setupFailed = true
        CoroutineScope(`this$0`.scope).launch { `this$0`.startVastPlayback() }
    }
}
