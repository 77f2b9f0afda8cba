package io.tormera.sdk

import android.content.Context
import android.graphics.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

internal class LayoutBoundsListener(
    private val onChanged: (Rect) -> Unit,
    private val uiManager: DisplayCutoutHelper,
    private val context: Context,
    private val viewBounds: Rect
) : Function1<LayoutCoordinates, Unit> {
    /**
     * Forwards the cutout padding for this element, not the element's own bounds.
     */
    override fun invoke(coordinates: LayoutCoordinates) {
        // bounds of the element within the root layout
        val elementBounds = coordinates.positionInRoot().run {
            // Float positions are truncated toward zero. For example, position (10.7, 20.2) with
            // size 100×50 gives Rect(10, 20, 110, 70).
            Rect(x.toInt(), y.toInt(), x.toInt() + coordinates.size.width, y.toInt() + coordinates.size.height)
        }

        // let the UI manager compute the adjusted bounds for the element
        val padding = uiManager.computeCutoutPadding(context, viewBounds, elementBounds)

        onChanged(padding)
    }
}
