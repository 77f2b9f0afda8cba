package io.tormera.sdk

import android.content.Context
import androidx.compose.runtime.Composable

/** The load state of an app sheet. */
internal enum class AppSheetState {
    IDLE,
    LOADING,
    LOADED,
    FAILED,
    SHOWING,
}

/** A store page preloaded off screen and shown on demand (GooglePlayAppSheet). */
internal interface ScreenFactory {
    val screenState: AppSheetState

    suspend fun initialize(context: Context, ad: BaseAd): AppSheetState

    @Composable
    fun renderScreen(
        fullscreenUIManager: DisplayCutoutHelper,
        onClick: (ClaimRewardError.Type?) -> Unit,
        onClose: (ClaimRewardError.Type?) -> Unit,
    )

    fun release()
}
