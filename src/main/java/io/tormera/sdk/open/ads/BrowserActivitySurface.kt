/*
 * Shows the activity's browser screen on a full-screen black surface, for the URL taken from the
 * launching intent.
 */
package io.tormera.sdk.open.ads

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
internal fun BrowserActivitySurface(activity: BrowserActivity) {
    Surface(
        modifier = Modifier
            .fillMaxSize(),
        color = Color.Black
    ) {
        // The !! throws when the intent has no BROWSER_URL_EXTRA.
        activity.BrowserScreen(
            url = activity.intent.getStringExtra("BROWSER_URL_EXTRA")!!,
            isDark = activity.isDarkMode.value
        )
    }
}
