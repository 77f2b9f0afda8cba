/*
 * Adapts an AdAction callback to a handler that also receives offset and size, which it drops.
 */
package io.tormera.sdk

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

private class ActionForwarder(
    private val callback: (AdAction) -> Unit
) : (AdAction, Offset, IntSize) -> Unit {

    override fun invoke(action: AdAction, offset: Offset, size: IntSize) {
        callback.invoke(action)
    }
}
