/*
 * Compose and display helpers: screen-size and orientation checks, px/dp conversion, text sizes
 * that ignore the user's font scale, and Modifier extensions for ripple-free clicks, Rect padding,
 * layout reporting and gesture handling. The gesture modifier wires two handlers to one shared
 * scroll state.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.min

@SuppressLint("ModifierFactoryUnreferencedReceiver")
fun Modifier.clickableNoIndication(onClick: () -> Unit) = composed {
    // composed gives each call site its own remembered interaction source, and indication = null
    // draws no ripple.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = { onClick() }
    )
}

fun isTablet(context: Context): Boolean {
    return getSmallestWidthDp(context) > 600f
}

fun getSmallestWidthDp(context: Context): Float {
    val displayMetrics = context.resources.displayMetrics
    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels
    val smallestWidth = min(width, height)
    val density = displayMetrics.density
    // Uses the shorter side, so rotation does not change the result. For example, 1080 x 2400 px
    // at density 2.75 gives about 392.7dp, and only values above 600 count as tablet.
    return smallestWidth / density
}

fun Modifier.paddingReportingPosition(
    defaultPadding: Rect,
    fullscreenUIManager: FullscreenUIManager,
    onPadding: (Rect) -> Unit
) = composed {
    val context = LocalContext.current
    // composed is needed to read LocalContext for the listener, which onGloballyPositioned
    // invokes.
    onGloballyPositioned(
        LayoutBoundsListener(onPadding, fullscreenUIManager, context, defaultPadding))
}

fun Modifier.paddingFromRect(rect: Rect): Modifier {
    // Each Rect field is read as a dp count, not pixels. Left and right map to start and end, so
    // they swap in right-to-left layouts.
    return this.then(Modifier.padding(
        start = rect.left.dp,
        top = rect.top.dp,
        end = rect.right.dp,
        bottom = rect.bottom.dp
    ))
}

@Composable
fun getAdaptiveTextSize(): TextUnit {
    val context = LocalContext.current
    val defaultSize = remember {
        if (isTablet(context)) 0.3.sp else 0.4.sp
    }

    return scaleTextUnit(defaultSize)
}

@Composable
fun scaleTextUnit(value: TextUnit): TextUnit {
    val density = LocalDensity.current

    // Divides out the font scale: 14sp at fontScale 1.3 becomes about 10.77sp, which renders like
    // 14sp at scale 1.
    return (value.value / density.fontScale).sp
}

fun pxToDp(px: Int): Int {
    // Uses the system density and truncates. At density 2.75, 100px gives 36dp and dpToPx(36)
    // gives 99px, so round trips can lose pixels.
    val density = Resources.getSystem().displayMetrics.density
    return (px / density).toInt()
}
fun dpToPx(dp: Int): Int {
    val density = Resources.getSystem().displayMetrics.density
    return (dp * density).toInt()
}

fun isLandscape(orientation: Int): Boolean {
    return orientation == Configuration.ORIENTATION_LANDSCAPE
}

@SuppressLint("ModifierFactoryUnreferencedReceiver")
fun Modifier.pointerTrackingModifier(onClick: (AdAction, Offset, IntSize) -> Unit) = composed {
    val scrollState = remember { mutableStateOf(0L) }
    val scrollDirection = remember { mutableStateOf(0F) }
    val pointerRef = remember { mutableStateOf(Offset(0f, 0f)) }

    // Both blocks are keyed on Unit, so they start once and keep the onClick captured at that
    // time. Both handlers receive the same scrollState.
    val innerModifier = this
        .pointerInput(Unit) { GestureActionHandler(onClick, scrollState).handleGestures(this) }
        .pointerInput(Unit) {
            with(PointerGestureHandler(
                scrollDirection,
                pointerRef,
                scrollState,
                onClick
            )) { handleGestures() }
        }

    innerModifier
}
