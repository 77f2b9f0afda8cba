/*
 * Shows the close button only while two Compose states are both true: a one-time delay flag and
 * the caller's visible state. A change to either one recomposes and adds or removes the button. A
 * tap gives haptic feedback and then asks the view model to close.
 */
package io.tormera.sdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * The claim-reward screen's close button, top right: it appears closeButtonDelay seconds after the
 * screen opens, while the screen is visible, and closes the screen.
 */
@Composable
internal fun BoxScope.BottomSheetCloseButton(viewModel: ClaimRewardViewModel, feedback: HapticFeedback, visible: State<Boolean>) {
    // Remembered, so recomposition keeps the flag and does not restart the delay.
    val delayPassed = remember { mutableStateOf(false) }
    // Keyed on Unit, so it runs once when the button enters composition. It is cancelled if the
    // button leaves first. A closeButtonDelay of 5 waits 5000 ms.
    LaunchedEffect(Unit) {
        delay(viewModel.closeButtonDelay * 1000L)
        delayPassed.value = true
    }
    // After the delay the flag stays true. Hiding the screen removes the button, and showing it
    // again brings the button back at once without a new wait.
    if (delayPassed.value && visible.value) {
        Image(
            painter = painterResource(R.drawable.baseline_close),
            contentDescription = "Close",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(10.dp)
                .size(30.dp)
                .testTag("closeButton_ClaimRewardScreen")
                .clickableNoIndication {
                    // The feedback comes before the close request, so it happens even if closing
                    // removes this button.
                    feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    viewModel.onCloseClicked()
                },
        )
    }
}
