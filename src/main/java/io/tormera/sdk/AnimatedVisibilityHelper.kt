/*
 * Two composable wrappers around AnimatedVisibility that use tween animations with no delay and a
 * length the caller can set. One fades content in and out from a plain visible flag. The other
 * slides content vertically, driven by a MutableTransitionState that the caller holds.
 */
package io.tormera.sdk

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun AnimatedFadeVisibility(
    modifier: Modifier = Modifier,
    visible: Boolean,
    durationMillis: Int = 200,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // Both fade directions share one duration, 200 ms unless given, and start immediately.
    AnimatedVisibility(
        modifier = modifier,
        visible = visible,
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = durationMillis,
                delayMillis = 0
            )
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = durationMillis,
                delayMillis = 0
            )
        ),
        content = { content() }
    )
}

/**
 * The caller owns the transition state: setting its targetState shows or hides the content, and
 * reading it tells when the animation is idle.
 */
@Composable
fun AnimatedStateVisibility(
    modifier: Modifier = Modifier,
    visible: MutableTransitionState<Boolean>,
    durationMillis: Int = 400,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // Both offset lambdas return the full height, so content slides up from one full height below
    // its place and slides back down the same distance on exit.
    AnimatedVisibility(
        modifier = modifier,
        enter = slideInVertically(
            animationSpec = tween(
                durationMillis = durationMillis,
                delayMillis = 0
            )
        ) { fullHeight -> fullHeight },
        exit = slideOutVertically(
            animationSpec = tween(
                durationMillis = durationMillis,
                delayMillis = 0
            )
        ) { fullHeight -> fullHeight },
        visibleState = visible,
        content = { content() }
    )
}
