/*
 * Writes any value as Gson JSON under the key's storageName; edit applies the change
 * asynchronously by default, and a null value is stored as the string "null".
 */
package io.tormera.sdk

import android.content.SharedPreferences
import androidx.core.content.edit

internal fun SharedPreferences.putJson(key: StorageKey, value: Any?) {
    edit { putString(key.storageName, gson.toJson(value)) }
}

/**
 * Same clash as an extension: putJson(SharedPreferences, StorageKey, Any?) already exists on the
 * JVM, so this one is renamed.
 */
@JvmName("putJsonTo")
internal fun putJson(preferences: SharedPreferences, key: StorageKey, value: Any?) = preferences.putJson(key, value)

/**
 * The getter reads ServiceLocator.gson on every access.
 */
internal val gson get() = ServiceLocator.gson
