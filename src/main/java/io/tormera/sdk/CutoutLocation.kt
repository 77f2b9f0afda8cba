package io.tormera.sdk

/**
 * Where a display cutout sits, by thirds of the screen: horizontal 1 left, 2 centre, 3 right;
 * vertical 1 top, 2 centre, 3 bottom.
 */
internal enum class CutoutLocation(val horizontal: Int, val vertical: Int) {
    INNER_TOP_LEFT(1, 1),
    INNER_TOP_CENTER(2, 1),
    INNER_TOP_RIGHT(3, 1),
    INNER_CENTER_LEFT(1, 2),
    INNER_CENTER_RIGHT(3, 2),
    INNER_BOTTOM_LEFT(1, 3),
    INNER_BOTTOM_CENTER(2, 3),
    INNER_BOTTOM_RIGHT(3, 3),
}

internal object DeviceInfoCollector {
    /** The screen's width and height in px. */
    fun getScreenSize(context: android.content.Context): Pair<Int, Int> =
        context.resources.displayMetrics.let { it.widthPixels to it.heightPixels }
}
