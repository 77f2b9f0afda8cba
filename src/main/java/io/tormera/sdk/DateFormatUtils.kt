/*
 * Formats a Date as a UTC ISO-8601 string, through ISO_INSTANT on API 26 and above and through a
 * SimpleDateFormat set to UTC below that.
 */
package io.tormera.sdk

import android.os.Build
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.formatIso8601(): String {
    // The two paths differ in fractions: 12:00:00.500 UTC gives 12:00:00.500Z here but 12:00:00Z
    // from the pattern below, which drops milliseconds.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ISO8601DateTimeFormatter.format(toInstant())
    } else {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(this)
    }
}

private val ISO8601DateTimeFormatter = java.time.format.DateTimeFormatter.ISO_INSTANT

internal object DateFormatUtils {
    fun formatIso8601(date: Date) = date.formatIso8601()
}

internal object DateTimeUtils {
    val formatter: java.time.format.DateTimeFormatter = java.time.format.DateTimeFormatter.ISO_DATE_TIME
}
