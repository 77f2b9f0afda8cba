/*
 * Draws the purchase UI over the ad as a BoxScope child, switching on the view model's playback
 * state. During PLAYBACK it shows a translucent install button in the bottom-end corner. At
 * ENDSCREEN it builds a ProductRewardState from the product meta and passes it, with close,
 * privacy and claim callbacks, to PlaybackCompletionView. Both branches read the same locally held
 * image, and the callbacks route back into the view model with the hosting activity.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
internal fun BoxScope.RewardPopup(
    activity: Activity,
    viewModel: AdViewModel,
    fullscreenUIManager: FullscreenUIManager,
    onMonetizationActionClick: (AdAction) -> Unit
) {
    val context = LocalContext.current
    // Keyed on the state object itself, so it returns that object, and reads of product.value
    // still follow changes to its contents.
    val product = remember(viewModel.productMeta) {
        viewModel.productMeta
    }
    // Remembered without a key, so the image comes from the first product meta seen; later changes
    // to product.value.image do not replace it.
    val image = remember {
        mutableStateOf(
            value = product.value.image
        )
    }

    // The video's small install button while it plays, the end screen once it completed.
    when (viewModel.playbackState.value) {
        PlaybackState.PLAYBACK -> {
            // Connectivity and button text are computed once when PLAYBACK is first composed.
            val isOnline = remember {
                isTablet(context)
            }

            val buttonText = remember {
                product.value.product.onClick(context)
            }

            // The outer padding sits outside the translucent background and the inner padding
            // inside it. Example: isOnline gives 30/50 dp outer and 20 dp inner spacing, otherwise
            // 10/20 dp and 10 dp.
            InstallButton(
                modifier = Modifier
                    .padding(
                        horizontal = if (isOnline) 30.dp else 10.dp,
                        vertical = if (isOnline) 50.dp else 20.dp
                    )
                    .background(
                        color = MaterialTheme.colors.onBackground.copy(alpha = 0.4f),
                        shape = RoundedCornerShape(size = 6.dp)
                    )
                    .padding(all = if (isOnline) 20.dp else 10.dp)
                    .align(
                        alignment = Alignment.BottomEnd
                    ),
                icon = image.value,
                text = buttonText,
                isLoading = viewModel.isMonetizationLoading,
                onClick = onMonetizationActionClick
            )
        }

        PlaybackState.ENDSCREEN -> {
            // Read once here, so every field of ProductRewardState comes from the same product
            // meta.
            val current = product.value

            PlaybackCompletionView(
                fullscreenUIManager = fullscreenUIManager,
                content = ProductRewardState(
                    isClaimRewardOnlineEnabled = current.visible,
                    image = image.value,
                    position = current.count,
                    product = current.product
                ),
                isCloseButtonEnabled = derivedStateOf(
                    EnabledStateProvider(
                        viewModel
                    )
                ),
                isMonetizationButtonLoading = viewModel.isMonetizationLoading,
                onShowPrivacy = {
                    viewModel.pauseAd()
                    viewModel.isErrorShown.value = true
                },
                onClose = {
                    viewModel.releaseFinishTimer()

                    if (viewModel.isRewarded.value) {
                        // The finish timer is released first in both cases; an unrewarded close
                        // then takes the same path as the claim-later button.
                        viewModel.finishActivity(
                            activity = activity
                        )
                    } else {
                        viewModel.onClaimLaterClick(activity = activity)
                    }
                },
                onClaimLaterClick = {
                    viewModel.onClaimLaterClick(activity = activity)
                },
                onMonetizationClick = { onMonetizationActionClick(AdAction.TAP) }
            )
        }
    }
}
