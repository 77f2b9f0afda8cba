/*
 * Shows a Lottie animation from a raw resource through one shared animatable whose progress
 * LottieAnimation reads. It plays when the composition loads, and replays at 1.5x speed each time
 * shouldShow's value changes, with a long-press haptic 300 ms later.
 */
package io.tormera.sdk

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.resetToBeginning
import kotlinx.coroutines.delay

@Composable
internal fun AnimationView(
    modifier: Modifier,
    animationRes: Int,
    shouldShow: State<Any>,
) {
    val context: Context = LocalContext.current
    val haptic = LocalHapticFeedback.current

    val play = rememberLottieAnimatable()

    val composition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(animationRes)
    )

    // Replays the animation whenever shouldShow changes, then gives haptic feedback.
    LaunchedEffect(shouldShow.value) {
        // If shouldShow changes during playback, this run is cancelled and restarted, so its
        // haptic is skipped.
        play.resetToBeginning()
        play.animate(
            composition = composition,
            speed = 1.5f
        )

        // animate suspends until playback ends, so the haptic comes 300 ms after the animation
        // finishes.
        delay(300)
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    }

    DisposableEffect(Unit) {
        onDispose {
        }
    }

    // Runs again whenever the composition changes, such as when loading completes, and plays at
    // default speed.
    LaunchedEffect(composition) {
        play.animate(composition)
    }

    LottieAnimation(
        composition = composition,
        progress = { play.progress },
        modifier = modifier,
        contentScale = ContentScale.Fit
    )
}
