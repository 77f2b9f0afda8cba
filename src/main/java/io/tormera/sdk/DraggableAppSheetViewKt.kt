/*
 * Shows a white sheet with rounded top corners over a full-screen tappable backdrop, and closes it
 * through one shared coroutine. DraggableAppSheetView runs a fixed timeline. The sheet appears
 * after 500 ms and the close button after 2000 ms. After that, a backdrop tap or the button starts
 * the close job. That job hides the sheet, waits out the 500 ms hide animation, then calls
 * onClose. CloseButton sits in the sheet's top-right corner, with its size and inset chosen by
 * isTablet.
 */
package io.tormera.sdk

import android.graphics.Rect
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
internal fun BoxScope.CloseButton(visible: Boolean, onClick: () -> Unit) {
    val context = LocalContext.current
    // Read once and remembered. True gives insets of 15 and a 32.dp icon; false gives 10 and
    // 27.dp.
    val isOnline = remember { isTablet(context) }
    val padding = if (isOnline) 15 else 10
    val iconSize = if (isOnline) 32.dp else 27.dp
    AnimatedFadeVisibility(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .paddingFromRect(
                Rect(
                    padding,
                    padding,
                    padding,
                    padding
                )
            )
            .size(iconSize),
        visible = visible,
        durationMillis = 500
    ) {
        PGIconButton(
            Modifier.testTag("draggableAppSheetCloseButton_TormeraAd"),
            onClick = onClick,
            iconRes = R.drawable.baseline_close
        )
    }
}

@Composable
internal fun DraggableAppSheetView(
    fullscreenUIManager: FullscreenUIManager,
    onClose: () -> Unit,
    content: @Composable () -> Unit
) {
    val configuration = LocalConfiguration.current
    val isLandscape = isLandscape(configuration.orientation)

    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp
    // The sheet height is the smaller of the two screen dimensions
    val slotHeight = if (screenWidth < screenHeight) screenWidth else screenHeight

    val visibleState = remember {
        MutableTransitionState(false)
    }

    val scope = rememberCoroutineScope()
    // The job is lazy and remembered, so it only runs when start() is first called. Later start()
    // calls on a started or finished job return false and do nothing, so repeated taps close the
    // sheet once.
    val job = remember {
        scope.launch(start = CoroutineStart.LAZY) {
            visibleState.targetState = false
            // Matches the 500 ms durationMillis of the sheet's visibility animation, so onClose
            // runs only after the hide animation has had its full time.
            delay(500)
            onClose()
        }
    }

    LaunchedEffect(Unit) {
        // The sheet starts hidden and enters 500 ms after first composition. The Unit key keeps
        // this from rerunning on recomposition.
        delay(500)

        visibleState.targetState = true
    }

    var closeButtonVisible by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        // Until this fires, backdrop taps do nothing, so the sheet cannot be dismissed during its
        // first 2000 ms.
        delay(2000)

        closeButtonVisible = true
    }

    // Starts with no insets. The Rect that paddingReportingPosition reports replaces it, and
    // paddingFromRect applies it on the next composition.
    var padding by remember { mutableStateOf(Rect(0, 0, 0, 0)) }

    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier.fillMaxSize()
                .clickableNoIndication {
                    if (closeButtonVisible) {
                        job.start()
                    }
                }
                .paddingFromRect(padding)
                .paddingReportingPosition(padding, fullscreenUIManager) {
                    padding = it
                }
        ) {
            AnimatedStateVisibility(
                modifier = Modifier
                    .padding(top = if (isLandscape) 0.dp else 40.dp)
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .height(slotHeight),
                visible = visibleState,
                durationMillis = 500
            ) {
                Box(
                    modifier = Modifier.clip(RoundedCornerShape(20.dp, 20.dp, 0.dp, 0.dp))
                        .background(Color.White)
                ) {
                    content()

                    // Declared after content, so it is drawn above it inside the Box.
                    CloseButton(
                        closeButtonVisible
                    ) {
                        job.start()
                    }
                }
            }
        }
    }
}
