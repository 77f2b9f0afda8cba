/*
 * Wraps Compose content in a Material theme with a fixed palette and, when a real window is found,
 * makes that window fullscreen. ThemeSurface looks up the window behind the current view, trying a
 * dialog window first and then the activity reached by unwrapping the context. A SideEffect then
 * sets the status bar color and hides the system bars, and MaterialTheme is applied in every case.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.Window
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

internal object AdTheme {

    /**
     * The palette is built from lightColors with a black background and is used for both light and
     * dark mode.
     */
    private val themeColors: Colors = lightColors(
        primary = AppColors.Primary,
        primaryVariant = AppColors.Primary,
        secondary = AppColors.Accent,
        secondaryVariant = AppColors.TextSecondary,
        background = Color.Black,
        surface = AppColors.Surface,
        onPrimary = Color.Black,
        onSecondary = AppColors.TextTitle,
        onBackground = AppColors.TextTitle,
        onSurface = AppColors.TextTitle
    )

    @Composable
    fun ThemeSurface(
        darkTheme: Boolean = isSystemInDarkTheme(),
        updateStatusBarColor: Boolean = true,
        content: @Composable () -> Unit
    ) {
        // Light and dark themes share the same palette
        val colors = if (darkTheme) themeColors else themeColors
        val view = LocalView.current
        // This is null when the view has no dialog parent and no Activity is found in its context
        // chain, and the window changes are then skipped.
        val window = findContainingWindow(view)

        if (!view.isInEditMode && updateStatusBarColor && window != null) {
            // SideEffect runs after each successful composition, so the window is changed only
            // once the frame commits, and again on every recomposition.
            SideEffect {
                window.statusBarColor = colors.primary.toArgb()

                // Control status bar icon color (true = dark icons, false = light icons)
                WindowCompat.getInsetsController(window, view)
                    ?.isAppearanceLightStatusBars = darkTheme

                // Hide system bars
                WindowInsetsControllerCompat(window, window.decorView).apply {
                    hide(WindowInsetsCompat.Type.systemBars())
                    // Swiping from an edge shows the bars only briefly, and they hide again
                    // without this code running again.
                    systemBarsBehavior =
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
        }

        MaterialTheme(
            colors = colors,
            typography = Typography(),
            content = content,
        )
    }

    private fun findContainingWindow(view: View): Window? {
        val win = ((view.parent as? DialogWindowProvider)?.window)
        if (win != null) return win

        var ctx = view.context
        // Follows baseContext links until it reaches an Activity or a context that is not a
        // wrapper, which ends the chain.
        while (ctx !is Activity && ctx is ContextWrapper) {
            ctx = ctx.baseContext
        }
        return (ctx as? Activity)?.window
    }
}
