/*
 * Forwards each app state event to the view model by launching handleAppStateChange in a new scope
 * on the owner's main dispatcher.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PlaybackStateListener(private val owner: AdViewModel) : (AppStateEvent) -> Unit {
    override fun invoke(state: AppStateEvent) {
        val coroutineScope = CoroutineScope(owner.mainDispatcher)
        coroutineScope.launch { owner.handleAppStateChange(state) }
    }
}
