/*
 * Reads a string from the named private shared preferences, or null if absent.
 */
package io.tormera.sdk

import android.content.Context

private fun AppsFlyerIdProvider.readAppsFlyerIdFromPrefs(
    prefsName: String,
    key: String
): String? = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null)
