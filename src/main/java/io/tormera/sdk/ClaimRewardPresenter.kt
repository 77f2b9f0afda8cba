/*
 * Runs a purchase offer shown after a reward claim, with two states: Initial shows one claim
 * button, and Loaded shows purchase and decline options. showAd moves control between them. A
 * direct click starts a purchase at once. Any other first call switches the state to Loaded and
 * saves the session, and later calls start the purchase through PurchaseResultHandler. getAdState
 * exposes the private state field. RenderOverlay draws the layout that matches the state it is
 * given. Both Compose layouts send button taps back through the caller's onCTAButtonClick.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.tormera.sdk.InAppPurchaseDialogState.Purchase.Initial
import io.tormera.sdk.InAppPurchaseDialogState.Purchase.Loaded
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ClaimRewardPresenter(
    logger: Logger,
    inAppPurchaseManager: RewardPurchaseManager,
    configProvider: MetaConfig,
    imageLoader: ImageLoader,
    dataSource: ConfigRepository?,
    currentRewards: List<Reward>,
    allRewards: List<Reward>,
    mainDispatcher: CoroutineDispatcher
) : BaseClaimRewardBehaviour(inAppPurchaseManager, allRewards, configProvider, logger, dataSource, imageLoader, currentRewards, mainDispatcher) {
    private val _inAppPurchaseManager = inAppPurchaseManager
    /**
     * Casts ctaState once at construction, so the presenter fails with ClassCastException right
     * away if ctaState is not a BaseProduct.
     */
    private val product = ctaState as BaseProduct
    val ioDispatcher = Dispatchers.IO
    /**
     * Starts as Initial. Only showAd reassigns it, and only from Initial to Loaded, so it never
     * goes back.
     */
    private var state: InAppPurchaseDialogState = Initial(
        iconBitmap = ctaState.loadImage(imageLoader),
        buttonText = product.onDismiss,
        buttonNumber = rewardCount,
        topContent = PurchaseAfterClaimLabel,
        onClick = ctaState.onClick
    )

    /**
     * Ignores the mute flag, since nothing in this presenter depends on it.
     */
    override fun setMuted(muted: Boolean) {}

    @Composable
    fun PurchaseOptions(
        modifier: Modifier,
        content: ClaimRewardContent,
        onCTAButtonClick: (AdAction) -> Unit
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows a spinner while isFallbackLoading is true; the claim button in ClaimButtonRow
            // never does.
            PGButton(
                modifier = modifier.testTag("purchaseButtonIAP_ClaimRewardScreen"),
                onClick = onCTAButtonClick,
                isLoading = isFallbackLoading.value,
                text = content.buttonText,
                type = ButtonType.INSTALL
            )
            Text(
                stringResource(R.string.no_thank_you),
                Modifier
                    .clickable { CoroutineScope(ioDispatcher).launch { PurchaseCtaContinuation(this@ClaimRewardPresenter)() } }
                    .padding(10.dp)
                    .testTag("NoThankYouButtonIAP_ClaimRewardScreen"),
                MaterialTheme.colors.onPrimary
            )
        }
    }

    override fun getAdState(): InAppPurchaseDialogState = state

    override suspend fun showAd(activity: Activity, adAction: AdAction, isDirectClick: Boolean, callback: (AdContent, String?, String?) -> Unit) {
        // A direct click skips the Initial-to-Loaded step and goes straight to the purchase flow.
        if (isDirectClick) {
            showLoadingTemporarily(true)
            trackOnlineClick(
                inAppPurchaseManager = _inAppPurchaseManager,
                activity = activity,
                adAction = adAction,
                currentRewards = currentRewards,
            ) { result ->
                when (result) {
                    is MonetizationResult.Success ->
                        CoroutineScope(ioDispatcher).launch {
                            claimRewardPurchase(
                                onClaimRewardPurchase = callback,
                                monetizationResult = result
                            )
                        }
                    else -> {}
                }
            }
            // Returns so a direct click neither changes the state nor reaches the second
            // trackOnlineClick below.
            return
        }

        if (state is Initial) {
            //Set up loaded state to trigger transition to 2CTA ui
            state = Loaded(
                onClick = ctaState.onClick,
                iconBitmap = ctaState.loadImage(imageLoader),
                buttonText = product.onDismiss,
                productName = product.getProduct().name,
                message = ctaState.description
            )
            // The session is saved only on this transition, and only when a dataSource was
            // provided.
            dataSource?.saveSession(firstReward)
            return
        }

        // Reached only once the state is already Loaded. Here the outcome goes to
        // PurchaseResultHandler, not to the inline Success check used above.
        showLoadingTemporarily(false)
        trackOnlineClick(
            activity = activity,
            adAction = adAction,
            inAppPurchaseManager = _inAppPurchaseManager,
            currentRewards = currentRewards,
            callback = PurchaseResultHandler(this, callback)
        )
    }

    @Composable
    // Shows the claim button, or the purchase options once the state is loaded
    override fun RenderOverlay(
        modifier: Modifier,
        state: State<InAppPurchaseDialogState>,
        onCTAButtonClick: (AdAction) -> Unit
    ) {
        val context = LocalContext.current

        // Keyed on state.value, so the dialog model is rebuilt only when the state object changes,
        // not on every recomposition.
        val content = remember(state.value) { DialogStateMapper.toDialogModel(state.value, context) }
        val isLoaded = remember(state.value) { state.value is Loaded }

        if (isLoaded) PurchaseOptions(
            modifier = modifier,
            content = content,
            onCTAButtonClick = onCTAButtonClick
        )
        else ClaimButtonRow(
            modifier = modifier,
            content = content,
            onCTAButtonClick = onCTAButtonClick
        )
    }

    @Composable
    fun ClaimButtonRow(
        modifier: Modifier,
        content: ClaimRewardContent,
        onCTAButtonClick: (AdAction) -> Unit
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // An empty, fully transparent text row with the same padding takes up space in this
            // column the way the decline text does in PurchaseOptions.
            Text("",
                modifier = Modifier
                    .padding(10.dp)
                    .alpha(0f)
                    .testTag("emptyButtonIAP_ClaimRewardScreen"),
                color = MaterialTheme.colors.onPrimary
            )
            PGButton(
                modifier = modifier.testTag("claimRewardsButtonIAP_ClaimRewardScreen"),
                onClick = onCTAButtonClick,
                isLoading = false,
                text = content.buttonText,
                type = ButtonType.PRIMARY
            )
        }
    }

    /**
     * Draws nothing; all of this presenter's controls come from RenderOverlay.
     */
    @Composable override fun RenderButtons(
        fullscreenUIManager: DisplayCutoutHelper,
        onClick: (AdAction) -> Unit,
        onClose: (AdAction) -> Unit
    ) {
    }
}
