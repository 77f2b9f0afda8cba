/*
 * Draws a bottom sheet over a black backdrop, showing a privacy-policy sentence with one tappable
 * link span. The sheet's visibility is driven by one MutableTransitionState. It starts false and
 * targets true, so the sheet is shown on entry. closeSheet sets the target back to false, waits
 * until currentState is false, then calls onDismiss. Taps or downward drags on the backdrop, and
 * downward drags on the sheet, all go through closeSheet. A tap on the link passes the annotated
 * URL to onLinkClick.
 */
package io.tormera.sdk

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun privacyPolicyDialog(
    onLinkClick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val insetState = remember {
        // Starting at false with a target of true makes the first transition run from hidden to
        // shown; remember keeps this state across recompositions.
        MutableTransitionState(false).apply { targetState = true }
    }
    val closeSheet = {
        if (insetState.targetState) {
            insetState.targetState = false
            CoroutineScope(Dispatchers.Main).launch {
                // Polls every 20 ms until currentState is false, so onDismiss runs only after the
                // hide transition has settled.
                while (insetState.currentState == true) {
                    delay(20)
                }
                onDismiss()
            }
        }
    }
    Box(
        Modifier
            .background(Color.Black),
    ) {
        Column(
            Modifier
                .fillMaxSize(),
        ) {
            // Tapping or swiping down above the sheet closes it
            Box(
                Modifier
                    .testTag("privacyPolicyOutsideArea_AdActivity")
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.Black)
                    .clickableNoIndication { closeSheet() }
                    .draggable(
                        state = DraggableState { delta ->
                            if (delta > 30f) {
                                // DraggableState gets per-event pixel deltas, and positive means
                                // downward on the vertical axis. A single step above 30 px closes
                                // the sheet, but a slow drag made of many 10 px steps does not.
                                closeSheet()
                            }
                        },
                        orientation = Orientation.Vertical,
                    ),
            ) {}
            // Gets the same insetState that closeSheet changes and polls.
            AnimatedStateVisibility(
                modifier = Modifier.fillMaxWidth(),
                visible = insetState,
            ) {
                Box(
                    modifier = Modifier
                        .testTag("privacyPolicyBox_AdActivity")
                        .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomEnd = 0.dp, bottomStart = 0.dp))
                        .background(MaterialTheme.colors.surface)
                        .draggable(
                            state = DraggableState { delta ->
                                if (delta > 30f) {
                                    // Uses the same 30 px downward-step threshold as the backdrop,
                                    // applied to the sheet itself.
                                    closeSheet()
                                }
                            },
                            orientation = Orientation.Vertical,
                        ),
                ) {
                    privacyPolicyText(
                        modifier = Modifier.align(Alignment.Center),
                        onLinkClick = onLinkClick,
                    )
                }
            }
        }
    }
}

@Composable
fun privacyPolicyText(
    modifier: Modifier,
    onLinkClick: (String) -> Unit,
) {
    val appName = stringResource(R.string.privacy_policy)
    // Builds privacy_first, a space, the link text, a space, then privacy_last. Only the middle
    // part carries the primary colour and the "policy" annotation holding the URL.
    val content = buildAnnotatedString {
        append(stringResource(R.string.privacy_first))
        append(" ")
        val url = stringResource(R.string.privacy_policy_link)
        pushStringAnnotation("policy", url)
        withStyle(
            style = SpanStyle(color = MaterialTheme.colors.primary),
        ) {
            append(appName)
        }
        // pop closes the annotation opened by pushStringAnnotation, so the trailing text is not
        // part of the link.
        pop()
        append(" ")
        append(stringResource(R.string.privacy_last))
    }
    val context = LocalContext.current
    // isTablet is evaluated once and kept by remember. When true it selects 40 dp padding and 15
    // sp text; otherwise 20 dp and 13 sp.
    val isOnline = remember { isTablet(context) }
    // A click reports a character offset, and onClick looks up "policy" annotations covering
    // exactly that offset. So only taps on the link text call onLinkClick, and taps elsewhere do
    // nothing.
    ClickableText(
        text = content,
        modifier = modifier.padding(if (isOnline) 40.dp else 20.dp),
        style = TextStyle(
            color = MaterialTheme.colors.onSurface,
            fontSize = scaleTextUnit(if (isOnline) 15.sp else 13.sp),
            letterSpacing = getAdaptiveTextSize(),
        ),
        onClick = { offset ->
            content.getStringAnnotations("policy", offset, offset)
                .firstOrNull()
                ?.let { annotation -> onLinkClick(annotation.item) }
        },
    )
}
