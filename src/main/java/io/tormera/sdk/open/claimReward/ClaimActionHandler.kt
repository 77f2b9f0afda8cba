/*
 * Forwards an ad action to the given callback only while enabled; the origin and size arguments
 * are never read.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import io.tormera.sdk.AdAction

internal class ClaimActionHandler(
    private val enabled: Boolean,
    private val onAction: (AdAction) -> Unit
) {

    fun handle(action: AdAction, origin: Offset, size: IntSize) {
        if (!enabled) return
        onAction(action)
    }
}
