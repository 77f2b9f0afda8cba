package io.tormera.sdk

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

/** What a claim-reward behaviour draws and does for the reward group on screen. */
internal interface AdViewRenderer {

    @Composable
    fun RenderButtons(fullscreenUIManager: FullscreenUIManager, onClick: (AdAction) -> Unit, onClose: (AdAction) -> Unit)

    @Composable
    fun RenderContent(onMiniCTAButtonClick: (AdAction) -> Unit)

    @Composable
    fun RenderOverlay(modifier: Modifier, state: State<InAppPurchaseDialogState>, onCTAButtonClick: (AdAction) -> Unit)

    /**
     * Returns the renderer's current state each time it is called.
     */
    fun getAdState(): InAppPurchaseDialogState

    fun setMuted(muted: Boolean)

    fun setOptions(reward: Reward?)

    /** A purchase made here is reported to callback with its product, order id and token. */
    suspend fun showAd(activity: Activity, adAction: AdAction, isDirectClick: Boolean, callback: (AdContent, String?, String?) -> Unit)

    suspend fun waitForLoad()
}
