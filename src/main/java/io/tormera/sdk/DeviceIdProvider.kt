/*
 * Reads the device's Android ID from secure settings on every access to id; the value is never
 * cached.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

internal class DeviceIdProvider(
    private val context: Context,
) {
    val id get() = getAndroidId()

    @SuppressLint("HardwareIds")

    fun getAndroidId(): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
