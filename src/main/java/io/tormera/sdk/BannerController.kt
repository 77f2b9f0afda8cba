package io.tormera.sdk

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * The call to action of an ad's end screen: an install button (NoInternetInstallButton) or a
 * purchase button (EndScreenBuyButton), with the texts of the dialog shown when it is tapped
 * offline.
 */
internal interface BannerController : AdContent {
    fun createView(context: Context): ConnectionDialogContent

    @Composable
    fun renderBanner(isMonetizationButtonLoading: State<Boolean>, isCompact: Boolean, onClick: (Context) -> Unit)
}
