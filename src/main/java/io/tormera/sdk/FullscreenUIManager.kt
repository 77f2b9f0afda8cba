/*
 * Handles display cutouts for fullscreen screens. On API 30 and up, applyCutoutMode lets the
 * activity draw under cutouts when its intent requests one of two cutout modes, and installs an
 * insets listener that stores the cutout rectangles in cutouts. computeCutoutPadding later reads
 * those rectangles and turns a default padding into one that moves a view off any cutout it
 * overlaps. Until insets with a cutout arrive, cutouts is empty and computeCutoutPadding returns
 * the default padding clamped to the screen.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import kotlin.math.abs

class FullscreenUIManager {
    class WindowFinder {
        /**
         * Walks the ContextWrapper chain until it reaches an Activity and returns that Activity's
         * window; returns null if the chain ends without one.
         */
        fun findWindow(context: Context): Window? {
            var ctx = context
            while (ctx is ContextWrapper) {
                when (ctx) {
                    is Activity -> return ctx.window
                }
                ctx = ctx.baseContext
            }
            return null
        }
    }

    /**
     * Cutout bounding rectangles in pixels, replaced on each insets dispatch that carries a
     * cutout; empty until then.
     */
    var cutouts = emptyList<Rect>()

    fun applyCutoutMode(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return

        // The requested mode comes from an int extra; when the extra is absent it is -1, which
        // fails the check below and leaves the window unchanged.
        val useCutoutSafeMode = activity.intent.getIntExtra("pAOKCM", -1)
        val windowFinder = windowFinder

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
            useCutoutSafeMode !in
            listOf(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        ) return

        // Lets content draw under system bars and cutouts so the insets listener sees the cutout
        // geometry.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView) { _, insets ->
            insets.displayCutout?.boundingRects?.let { cutouts = it }
            insets
        }

        // The window is set to ALWAYS mode even when SHORT_EDGES was requested.
        windowFinder.findWindow(activity)?.attributes?.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        // Forces an insets pass so the listener fills cutouts without waiting for the next layout.
        ViewCompat.requestApplyInsets(activity.window.decorView)
    }

    /**
     * defaultPadding is in dp and viewPosition is in pixels, the same space as cutouts; the
     * returned Rect is in dp.
     */
    fun computeCutoutPadding(
        context: Context,
        defaultPadding: Rect,
        viewPosition: Rect,
    ): Rect {
        val resultPaddings = Rect()

        // True when any corner of the view lies strictly inside the cutout.
        val cutoutViewOverlapCheck: (cutout: Rect, viewPosition: Rect) -> Boolean =
            { cutout, viewPosition ->
                ((viewPosition.left between cutout.left..cutout.right) && (viewPosition.top between cutout.top..cutout.bottom))
                    || ((viewPosition.left between cutout.left..cutout.right) && (viewPosition.bottom between cutout.top..cutout.bottom))
                    || ((viewPosition.right between cutout.left..cutout.right) && (viewPosition.top between cutout.top..cutout.bottom))
                    || ((viewPosition.right between cutout.left..cutout.right) && (viewPosition.bottom between cutout.top..cutout.bottom))
            }

        // Mirror check: true when any corner of the cutout lies strictly inside the view.
        val otherCutoutOverlapCheck: (cutout: Rect, viewPosition: Rect) -> Boolean =
            { cutout, viewPosition ->
                ((cutout.left between viewPosition.left..viewPosition.right) && (cutout.top between viewPosition.top..viewPosition.bottom))
                    || ((cutout.left between viewPosition.left..viewPosition.right) && (cutout.bottom between viewPosition.top..viewPosition.bottom))
                    || ((cutout.right between viewPosition.left..viewPosition.right) && (cutout.top between viewPosition.top..viewPosition.bottom))
                    || ((cutout.right between viewPosition.left..viewPosition.right) && (cutout.bottom between viewPosition.top..viewPosition.bottom))
            }

        // Working copy that shrinks after each handled cutout, so later cutouts are tested against
        // the already padded view.
        val newViewPosition = Rect(viewPosition)

        val deviceInfo = DeviceInfoCollector.getScreenSize(context)

        this.cutouts.forEach { cutout ->
            if (otherCutoutOverlapCheck(cutout, newViewPosition) || cutoutViewOverlapCheck(cutout, newViewPosition)) {

                val screenWidth = deviceInfo.first
                val screenHeight = deviceInfo.second

                // The screen is split into thirds, and a cutout counts as Left or Right only if
                // both edges fall in an outer third. Example: width 1080 gives barriers 360 and
                // 720, so a cutout spanning 500..580 is Center (2).
                val leftBarrier = screenWidth / 3
                val rightBarrier = screenWidth * 2 / 3
                val horisontalLocation = when {
                    cutout.left < leftBarrier && cutout.right < leftBarrier -> 1 // Left
                    cutout.left > rightBarrier && cutout.right > rightBarrier -> 3  // Right
                    else -> 2 // Center
                }

                val topBarrier = screenHeight / 3
                val bottomBarrier = screenHeight * 2 / 3
                val verticalLocation = when {
                    cutout.top < topBarrier && cutout.bottom < topBarrier -> 1 // Top
                    cutout.top > bottomBarrier && cutout.bottom > bottomBarrier -> 3 // Bottom
                    else -> 2 // Center
                }

                // Matches the horizontal and vertical pair against CutoutLocation entries; if no
                // entry has that pair, the result is null and the when below does nothing.
                val cutoutLocation = CutoutLocation.values().firstOrNull {
                    horisontalLocation == it.horizontal && verticalLocation == it.vertical
                }

                when (cutoutLocation) {
                    CutoutLocation.INNER_CENTER_RIGHT -> {
                        // The padding is the pixel gap from the cutout edge to the view edge plus
                        // the default padding converted to pixels. Example: cutout.left 1000, view
                        // right 1080 and a default of 8 dp give 80 + dpToPx(8).
                        resultPaddings.right = abs(cutout.left - newViewPosition.right) + dpToPx(defaultPadding.right)
                    }
                    CutoutLocation.INNER_CENTER_LEFT -> {
                        resultPaddings.left = abs(cutout.right - newViewPosition.left) + dpToPx(defaultPadding.left)
                    }
                    CutoutLocation.INNER_TOP_LEFT -> {
                        resultPaddings.left = abs(cutout.right - newViewPosition.left) + dpToPx(defaultPadding.left)
                    }
                    CutoutLocation.INNER_BOTTOM_LEFT -> {
                        resultPaddings.left = abs(cutout.right - newViewPosition.left) + dpToPx(defaultPadding.left)
                    }
                    CutoutLocation.INNER_TOP_CENTER -> {
                        resultPaddings.top = abs(cutout.bottom - newViewPosition.top) + dpToPx(defaultPadding.top)
                    }
                    CutoutLocation.INNER_BOTTOM_CENTER -> {
                        resultPaddings.bottom = abs(cutout.top - newViewPosition.bottom) + dpToPx(defaultPadding.bottom)
                    }
                    CutoutLocation.INNER_BOTTOM_RIGHT -> {
                        resultPaddings.right = abs(cutout.left - newViewPosition.right) + dpToPx(defaultPadding.right)
                    }
                    CutoutLocation.INNER_TOP_RIGHT -> {
                        resultPaddings.right = abs(cutout.left - newViewPosition.right) + dpToPx(defaultPadding.right)
                    }
                    else -> {}
                }
                // Edges are always recomputed from the original viewPosition, so a later cutout on
                // the same side replaces the earlier padding rather than adding to it.
                newViewPosition.left = viewPosition.left + resultPaddings.left
                newViewPosition.top = viewPosition.top + resultPaddings.top
                newViewPosition.right = viewPosition.right - resultPaddings.right
                newViewPosition.bottom = viewPosition.bottom - resultPaddings.bottom
            }
        }
        // A side whose computed padding is 0 px keeps its default dp value. Every side is clamped
        // to 0 through the screen size in dp.
        return Rect(
            (if (resultPaddings.left != 0) pxToDp(resultPaddings.left) else defaultPadding.left).coerceIn(0, pxToDp(deviceInfo.first)),
            (if (resultPaddings.top != 0) pxToDp(resultPaddings.top) else defaultPadding.top).coerceIn(0, pxToDp(deviceInfo.second)),
            (if (resultPaddings.right != 0) pxToDp(resultPaddings.right) else defaultPadding.right).coerceIn(0, pxToDp(deviceInfo.first)),
            (if (resultPaddings.bottom != 0) pxToDp(resultPaddings.bottom) else defaultPadding.bottom).coerceIn(0, pxToDp(deviceInfo.second)),
        )
    }
    companion object {
        // Strictly inside the range, both ends excluded
        private infix fun Int.between(range: IntRange) = this > range.first && this < range.last

        /**
         * Shared by all instances; applyCutoutMode reads it through a local variable of the same
         * name.
         */
        private val windowFinder = WindowFinder()
    }
}

/**
 * A second name for the same class.
 */
typealias DisplayCutoutHelper = FullscreenUIManager
