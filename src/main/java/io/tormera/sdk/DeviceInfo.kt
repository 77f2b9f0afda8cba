/*
 * Gathers device and environment facts into a map of string keys to string values, using only
 * companion members, so no instance is needed. collect reads build constants, the current
 * configuration, a resource string, storage statistics, the locale and the time zone, and gets
 * screen dimensions from getScreenSize; every number ends up as a string.
 */
package io.tormera.sdk

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import java.util.Locale
import java.util.TimeZone

internal class DeviceInfo {

    companion object {
        private val manufacturer = Build.MANUFACTURER
        val model: String = Build.MODEL
        val collector get() = this

        fun collect(context: Context): Map<String, String> {
            val screenSize = getScreenSize(context)
            // Any orientation other than landscape, including undefined, is reported as portrait.
            val orientation =
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
            val deviceType = context.resources.getString(R.string.device_type)
            val stat = StatFs(Environment.getDataDirectory().path)
            // Free bytes on the data partition are block size times available blocks, e.g. 4096 ×
            // 1,000,000 gives 4096000000.
            val bytesAvailable = stat.blockSizeLong * stat.availableBlocksLong

            // The time zone offset is taken at the current instant, so daylight saving is
            // included, and is converted from milliseconds to seconds, e.g. UTC+2 gives 7200.
            return mapOf(
                "platform" to "android",
                "device_make" to manufacturer,
                "device_model" to model,
                "os_name" to "android",
                "os_version" to Build.VERSION.RELEASE,
                "device_orientation" to orientation,
                "device_type" to deviceType,
                "screen_width" to screenSize.first.toString(),
                "screen_height" to screenSize.second.toString(),
                "device_language" to Locale.getDefault().language,
                "available_space" to bytesAvailable.toString(),
                "timezone_offset" to (TimeZone.getDefault()
                    .getOffset(System.currentTimeMillis()) / 1000).toString()
            )
        }

        /** Returns the usable screen width and height in pixels, excluding system bars. */
        fun getScreenSize(context: Context): Pair<Int, Int> {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = wm.currentWindowMetrics
                val insetsType = WindowInsetsCompat.Type.systemBars()

                @Suppress("DEPRECATION")
                val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(insetsType)

                // The system bar insets are measured while ignoring visibility, so hidden bars
                // still reduce the size, e.g. a height of 2400 with a top inset of 80 and a bottom
                // inset of 48 gives 2272.
                displayMetrics.widthPixels =
                    windowMetrics.bounds.width() - (insets.left + insets.right)
                displayMetrics.heightPixels =
                    windowMetrics.bounds.height() - (insets.top + insets.bottom)
            } else {
                // Older versions fill the metrics from the default display directly, with no inset
                // subtraction here.
                @Suppress("DEPRECATION")
                wm.defaultDisplay.getMetrics(
                    displayMetrics
                )
            }

            return Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }
    }
}
