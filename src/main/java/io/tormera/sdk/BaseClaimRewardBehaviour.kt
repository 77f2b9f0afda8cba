/*
 * Shared base for reward ad renderers built from a non-empty list of current rewards. Construction
 * fixes firstReward and its presenter ctaState. waitForLoad saves the rewards to the
 * EventBatchStore, and setOptions flushes that store when a different reward arrives.
 * RenderContent draws one button tied to isCtaLoading, which showLoadingTemporarily raises for 1.5
 * seconds, as it does for isFallbackLoading.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal abstract class BaseClaimRewardBehaviour(
    private val monetizationManager: EventBatchStore,
    protected val allRewards: List<Reward>,
    protected val configProvider: MetaConfig,
    val logger: Logger,
    var dataSource: ConfigRepository?,
    val imageLoader: ImageLoader,
    protected val currentRewards: List<Reward>,
    protected val mainDispatcher: CoroutineDispatcher
) : AdViewRenderer
{
    // Throws NoSuchElementException during construction if currentRewards is empty, so callers
    // must pass at least one reward.
    val firstReward: Reward = currentRewards.first()
    override suspend fun waitForLoad() {
        monetizationManager.saveBatch(currentRewards)
    }

    // Computed once at construction; setOptions compares incoming rewards against its adId.
    val ctaState: AdContent = firstReward.toPresenter()
    protected var isFallbackLoading = mutableStateOf(false)
    private var isCtaLoading = mutableStateOf(false)

    // Recomputed on every read. With combining on, rewards that share an adId count once, so ids
    // A, A, B give 2; otherwise the raw size gives 3. A null metaSettings counts as combining off.
    val rewardCount: Int get() {
        return if (configProvider.metaSettings?.claimRewardCombineRewardsEnabled == true) {
            val distinctRewardIds = HashSet<String>()
            var total = 0

            for (reward in allRewards) {
                val rewardId = reward.toPresenter().adId
                if (distinctRewardIds.add(rewardId)) {
                    total++
                }
            }
            total
        } else {
            allRewards.size
        }
    }

    override fun setOptions(reward: Reward?) {
        // A reward with ctaState's adId leaves the store alone; any other reward flushes it, and
        // so does a null reward unless ctaState.adId is also null.
        if (ctaState.adId == reward?.toPresenter()?.adId) {
            return;
        }
        monetizationManager.flush();
    }

    @Composable
    override fun RenderContent(onMiniCTAButtonClick: (AdAction) -> Unit) {
        val context = LocalContext.current;
        // The tablet check is remembered per composition. Tablets get a 50dp media size and 22sp
        // text, phones 40dp and 14sp, and the text size is then divided by the font scale.
        val shouldImplodePadding = remember { isTablet(context); }
        val mediaModifier = Modifier.size(if(shouldImplodePadding) 50.dp else 40.dp)
        PGButton(mediaModifier, onMiniCTAButtonClick, isCtaLoading.value, ctaState.onDismiss(context).orEmpty(), typeContentColor(ButtonType.INSTALL), typeBackgroundColor(ButtonType.INSTALL), isGradient = false,
            scaleTextUnit(if (shouldImplodePadding) 22.sp else 14.sp), 0.dp, fontWeight = FontWeight.Bold)
    }

    fun showLoadingTemporarily(isCTAButton: Boolean) {
        if (isCTAButton) {
            isCtaLoading.value = true
        } else {
            isFallbackLoading.value = true
        }

        // Each call starts its own timer, so the earliest one clears the shared flag: calls at 0
        // and 1000 ms clear it at 1500 ms, not 2500.
        val scope = CoroutineScope(mainDispatcher)
        scope.launch {
            delay(1500L)
            if (isCTAButton) {
                isCtaLoading.value = false
            } else {
                isFallbackLoading.value = false
            }
        }
    }

    /** Tracks the click once and acts on it (store or purchase) through the rewards' tracker. */
    protected suspend fun trackOnlineClick(
        inAppPurchaseManager: EventBatchStore,
        activity: Activity,
        adAction: AdAction,
        currentRewards: List<Reward>,
        callback: (MonetizationResult) -> Unit,
    ) = inAppPurchaseManager.trackAdClick(activity, adAction, currentRewards, callback)
}
