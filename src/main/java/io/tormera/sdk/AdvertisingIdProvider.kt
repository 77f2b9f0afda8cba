/*
 * Reads the device advertising ID through Google Play services and returns it as the provider's
 * name.
 */
package io.tormera.sdk

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class AdvertisingIdProvider(
    private val context: Context
) : NamedValueProvider {

    val id get() = getName()

    override fun getName(): String {
        // Any exception from the lookup yields an empty string, as does a null ID.
        return try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            info.id ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
