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
    // Recomputed only when the productMeta state object changes; reading .value still follows its
    // updates.
    val product = remember(viewModel.productMeta) {
        viewModel.productMeta
    }
    // Seeded once from the icon at first composition; a later icon change in productMeta does not
    // refresh this state.
    val image = remember {
        mutableStateOf(
            value = product.value.iconBitmap
        )
    }

    // Only FINISHED and PLAYING draw anything; every other playback state renders nothing.
    when (viewModel.playbackState.value) {
        AdPlayer.PlaybackState.FINISHED -> {
            // Connectivity and button text are computed once when FINISHED is first composed.
            val isOnline = remember {
                context.isOnline()
            }

            val buttonText = remember {
                product.value.product.type(context)
            }

            // The outer padding is the margin (30/50dp online, 10/20dp offline), then the
            // translucent background, then the inner padding (20dp or 10dp).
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
                image = image.value,
                text = buttonText,
                isLoading = viewModel.isMonetizationLoading,
                onClick = onMonetizationActionClick
            )
        }

        AdPlayer.PlaybackState.PLAYING -> {
            // A snapshot of the product for this composition, used to build the reward state.
            val current = product.value

            CutoutAwareCloseButton(
                fullscreenUIManager = fullscreenUIManager,
                productRewardState = ProductRewardState(
                    claimRewardOnlineEnabled = current.claimRewardOnlineEnabled,
                    image = image.value,
                    unclaimedReward = current.unclaimedRewards,
                    product = current.product
                ),
                fullscreenDim = derivedStateOf(
                    EnabledStateProvider(
                        adViewModel = viewModel
                    )
                ),
                isLoading = viewModel.isMonetizationLoading,
                onErrorClick = {
                    viewModel.pauseAd()
                    viewModel.isErrorShown.value = true
                },
                onNoThanksClick = {
                    viewModel.releaseFinishTimer()

                    if (viewModel.isRewarded.value) {
                        // Once the reward has been granted, the activity closes. Otherwise "No
                        // thanks" takes the same path as claim later.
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
                onMonetizationActionClick = onMonetizationActionClick
            )
        }

        else -> {}
    }
}
