/*
 * Provides the install button shown when there is no connectivity. createView gathers the
 * localized texts for the no-connection dialog, and renderBanner draws a sized, tagged install
 * button whose label comes from the controller's own onClick.
 */
package io.tormera.sdk

import android.content.Context
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

internal class NoInternetInstallButton(ad: Advertising) :
    BaseAd(ad),
    BannerController {

    override fun createView(context: Context): ConnectionDialogContent {
        // The four strings are the dialog's title, its message, the positive button text and the
        // cancel button text, passed to ConnectionDialogContent in that order.
        val dialogTitle = context.getString(R.string.user_acquisition_no_internet_connection_dialog_title)
        val dialogMessage = context.getString(R.string.user_acquisition_no_internet_connection_dialog_message)
        val dialogPrimaryButton = context.getString(R.string.user_acquisition_no_internet_connection_dialog_positive_button)
        val dialogSecondaryButton = context.getString(R.string.user_acquisition_no_internet_connection_dialog_cancel_button)
        return ConnectionDialogContent(dialogTitle, dialogMessage, dialogPrimaryButton, dialogSecondaryButton)
    }

    @Composable
    override fun renderBanner(
        isMonetizationButtonLoading: State<Boolean>,
        visible: Boolean,
        onClick: (Context) -> Unit
    ) {
        val context = LocalContext.current
        val isTablet = isTablet(context)
        // Tablets get a larger button: 70 dp instead of 55 dp.
        val iconSize = if (isTablet) 70.dp else 55.dp
        // The qualified call reaches the class's own onClick, because the lambda parameter with
        // the same name shadows it. remember computes the label once, so later recompositions
        // don't call it again.
        val buttonText = remember { this@NoInternetInstallButton.onClick(context) }

        PGInstallButton(
            modifier = Modifier
                .size(iconSize)
                .testTag("endScreenInstallButton_AdActivity"),
            onClick = { onClick(context) },
            isLoading = isMonetizationButtonLoading.value,
            text = buttonText,
            buttonsRadius = 30.dp
        )
    }
}
