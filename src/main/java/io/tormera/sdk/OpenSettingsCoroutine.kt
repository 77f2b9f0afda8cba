/*
 * Opens the system settings screen from the activity, waits 400 ms, then clears the view model's
 * isActionPending flag.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import kotlinx.coroutines.delay

internal class OpenSettingsCoroutine(
    private val activity: Activity,
    private val viewModel: AdViewModel
) {

    suspend fun run() {
        val intent = Intent(Settings.ACTION_SETTINGS)
        activity.startActivity(intent)
        // isActionPending stays true until this pause ends.
        delay(ACTION_PEND_DELAY)
        viewModel.isActionPending.value = false
    }

    private companion object {
        const val ACTION_PEND_DELAY = 400L
    }
}
