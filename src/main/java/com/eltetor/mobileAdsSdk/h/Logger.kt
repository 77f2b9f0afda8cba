package com.eltetor.mobileAdsSdk.h

import android.util.Log

/**
 * The SDK's log: each line goes to Android's log under its tag, with its category, where it has
 * one, in front.
 */
object Logger {
    fun log(tag: String, message: String, category: String? = null) {
        Log.d(tag, if (category == null) message else "[$category] $message")
    }

    fun logError(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
