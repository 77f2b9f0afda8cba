/*
 * Builds the controls drawn over a full-screen ad: a progress bar along the bottom once the view
 * model is ready, and, only while the playback state is PLAYBACK, a top row with a skip button and
 * a column of mute and info buttons. Clicks go back to the view model through lambdas. The row and
 * the column each keep a Rect in state that is reset on every orientation change.
 */
package io.tormera.sdk

import android.app.Activity
import android.graphics.Rect
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag

/**
 * Must be called inside a Box, since the progress bar aligns itself to the box's bottom centre.
 */
@Composable
internal fun BoxScope.AdActivityContent(
    activity: Activity,
    viewModel: AdViewModel,
    fullscreenUIManager: FullscreenUIManager
) {
    // Read once on first composition and kept, so a later change to isReadyToShow does not add or
    // remove the bar while this stays composed.
    val isReadyToShow = remember { viewModel.isReadyToShow }
    if (isReadyToShow) {
        // Playback progress
        PlaybackProgressBar(
            Modifier
                .align(Alignment.BottomCenter),
            derivedStateOf(AspectRatioCalculator(viewModel))
        )
    }
    // Remembers the State object itself, so each read of its value tracks playback changes and
    // recomposes the when below.
    val adScreenState by remember { viewModel.playbackState }
    when (adScreenState) {
        PGAdScreenState.PLAYBACK -> {
            PlaybackControls(
                fullscreenUIManager,
                viewModel.isMuted,
                viewModel.isSkipAvailable,
                { viewModel.onCloseClick(activity) }, {
                    // The info click pauses the ad before setting isErrorShown to true.
                    viewModel.pauseAd()
                    viewModel.isErrorShown.value = true
                }, {
                    viewModel.toggleMute()
                })
        }

        else -> {}
    }
}

@Composable
internal fun PlaybackControls(
    fullscreenUIManager: FullscreenUIManager,
    isVideoMuted: State<Boolean?>,
    isSkipButtonEnabled: State<Boolean>,
    onSkipClick: () -> Unit,
    onPolicyClick: () -> Unit,
    onMuteToggle: () -> Unit
) {
    val context = LocalContext.current
    val isOnlineMode = remember { isTablet(context) }
    val orientation = LocalConfiguration.current.orientation
    val emptyRect = Rect(0, 0, 0, 0)
    // Keyed on orientation, so a rotation discards the last reported block and starts again from
    // an empty Rect.
    val topRowRect = remember(orientation) { mutableStateOf(emptyRect) }
    val rightColumnRect = remember(orientation) { mutableStateOf(emptyRect) }
    val columnPadding = remember {
        val start = (if (isOnlineMode) 30 else 20)
        val bottom = (if (isOnlineMode) 40 else 20)
        // Rect takes left, top, right, bottom, so the top gets ten more than the bottom: 30, 50,
        // 30, 40 when isOnlineMode, otherwise 20, 30, 20, 20.
        Rect(start, bottom + 10, start, bottom)
    }
    // The row and the column each pad themselves by their stored Rect and write the block reported
    // by paddingReportingPosition back into it, which recomposes them with the new padding.
    Column(
        Modifier
            .fillMaxWidth()
            .paddingFromRect(columnPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top Row
        Row(
            Modifier
                .paddingFromRect(topRowRect.value)
                .paddingReportingPosition(
                    topRowRect.value,
                    fullscreenUIManager
                ) { newBlock -> topRowRect.value = newBlock },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Skip button
            if (isSkipButtonEnabled.value) {
                // Shown only while isSkipButtonEnabled is true; a click runs onSkipClick, which
                // calls the view model's onCloseClick.
                PGIconButtonFadeInDelayed(
                    Modifier.testTag("playbackSkipButton_AdActivity"),
                    ResourceIds.drawable.skip,
                    0,
                    true,
                    onSkipClick
                )
            }

            // Right side Column
            Column(
                Modifier
                    .paddingFromRect(rightColumnRect.value)
                    .paddingReportingPosition(
                        rightColumnRect.value,
                        fullscreenUIManager
                    ) { newBlock -> rightColumnRect.value = newBlock },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Mute\Unmute Button
                val isMuted = isVideoMuted.value
                // A null mute state hides the button; true shows the sound_off icon with the
                // Unmute test tag, and false shows the sound icon with Mute.
                isMuted?.let {
                    PGIconButton(
                        Modifier
                            .alpha(0.4f)
                            .testTag("playback${if (isMuted) "Unmute" else "Mute"}Button_AdActivity"),
                        { onMuteToggle() },
                        iconRes = if (isMuted) ResourceIds.drawable.sound_off else ResourceIds.drawable.sound
                    )
                }
                // Info button
                PGIconButton(
                    Modifier
                        .alpha(0.4f)
                        .testTag("playbackInfoButton_AdActivity"),
                    onPolicyClick,
                    iconRes = ResourceIds.drawable.info
                )
            }
        }
    }
}
