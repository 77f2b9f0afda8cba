/*
 * Carries a caller's orientation into a launched activity. The caller tags the intent with sensor
 * landscape or sensor portrait from its current configuration. onCreate applies that value,
 * defaulting to fixed portrait when the extra is missing.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity

internal abstract class OrientationActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no extra the screen locks to plain portrait, not sensor portrait.
        requestedOrientation = intent.getIntExtra(
            KEY,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        )
    }

    companion object {
        private const val KEY = "pAOK"

        fun Intent.putOrientationExtra(activity: Activity) {
            // Any configuration other than landscape, undefined included, maps to sensor portrait.
            val orientation = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
            putExtra(KEY, orientation)
        }

        /** The helper the activities' starters name to put the caller's orientation into an intent. */
        val orientationHelper get() = this

        /**
         * Equivalent to intent.putOrientationExtra(activity); it changes the passed intent in
         * place.
         */
        fun prepareIntent(intent: Intent, activity: Activity) = intent.putOrientationExtra(activity)
    }

}
