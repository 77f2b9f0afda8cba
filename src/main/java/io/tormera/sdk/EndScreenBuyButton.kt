/*
 * Supplies an end-screen purchase product: the texts for a no-connection dialog and a composable
 * that draws an install-style buy button with an optional description panel below it. The button
 * label is computed from onDismiss(context) and the panel text from description. Both values are
 * remembered, so recompositions keep the first values, while loading state and click handling come
 * from the caller. Device class and orientation decide whether the panel appears in compact mode
 * and which font range it uses.
 */
package io.tormera.sdk

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class EndScreenBuyButton(
    ad: Ad
) : BaseProduct(ad), BannerController {

	/**
	 * Builds the dialog from four string resources in the order title, message, positive button
	 * and cancel button, resolving them on every call.
	 */
	override fun createView(context: Context): ConnectionDialogContent {
		return ConnectionDialogContent(
			context.getString(R.string.purchase_no_internet_connection_dialog_title),
			context.getString(R.string.purchase_no_internet_connection_dialog_message),
			context.getString(R.string.purchase_no_internet_connection_dialog_positive_button),
			context.getString(R.string.purchase_no_internet_connection_dialog_cancel_button)
		)
	}

	@Composable
	override fun renderBanner(
		isMonetizationButtonLoading: State<Boolean>,
		isCompact: Boolean,
		onClick: (Context) -> Unit
	) {
		val context = LocalContext.current
		val configuration = LocalConfiguration.current
		val isTablet = isTablet(context)
		val isLandscape = isLandscape(configuration.orientation)

		// remember has no keys, so a later change of context or description is not picked up while
		// this stays composed; a null label is shown as an empty string.
		val buyForLabel = remember { onDismiss(context).orEmpty() }
		val subtitle = remember { description }

		PGTypedButton(
			modifier = Modifier
				.fillMaxWidth()
				.testTag("endScreenBuyButton_AdActivity"),
			onClick = onClick,
			isLoading = isMonetizationButtonLoading.value,
			text = buyForLabel,
			buttonType = ButtonType.INSTALL
		)

		// In compact mode the description is hidden on phones in landscape
		if (isCompact && isLandscape && !isTablet) return

		// A null description draws no panel, even outside compact mode.
		subtitle?.let {
			Box(
				modifier = Modifier
					.fillMaxWidth()
					.background(
						MaterialTheme.colors.primary,
						RoundedCornerShape(7.dp)
					)
					.padding(20.dp)
					.testTag("endScreenBuyDescription_AdActivity")
			) {
				// The font range is 17 to 20 sp on tablets and 14 to 17 sp otherwise, each bound
				// passed through scaleTextUnit first, with at most two lines of text.
				AutoSizeText(
					text = it,
					fontSizeRange = FontSizeRange(
						scaleTextUnit(if (isTablet) 17.sp else 14.sp),
						scaleTextUnit(if (isTablet) 20.sp else 17.sp)
					),
					modifier = Modifier.fillMaxWidth(),
					color = MaterialTheme.colors.onSurface,
					fontWeight = FontWeight.Bold,
					textAlign = TextAlign.Center,
					lineHeight = getAdaptiveTextSize(),
					maxLines = 2
				)
			}
		}
	}
}
