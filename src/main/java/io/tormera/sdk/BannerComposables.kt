/*
 * Draws a banner dialog with Compose: a one-line title, then either a product row with a mini
 * call-to-action or an image, then a two-line message and the view model's overlay. Content comes
 * from mapping the view model's UI state through DialogStateMapper. Padding, widths and font
 * ranges step up when isTablet reports true, and some spacing shrinks in landscape. BannerRow lays
 * out the icon, the optional product name and the mini button inside a rounded surface.
 */
package io.tormera.sdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun BannerScreen(
    viewModel: ClaimRewardViewModel,
    onMiniCTAButtonClick: (AdAction) -> Unit,
    onCTAButtonClick: (AdAction) -> Unit,
) {
    val context = LocalContext.current
    val screenOrientation = LocalConfiguration.current.orientation
    // Remembered with no key, so it is computed once when this enters composition and not again on
    // rotation.
    val isOnline = remember { isTablet(context) }
    val isLandscape = remember(screenOrientation) { isLandscape(screenOrientation) }
    val uiState = viewModel.uiState.value
    // Keyed on uiState, so the model is remapped only when the state object changes.
    val model = remember(uiState) { DialogStateMapper.toDialogModel(viewModel.uiState.value, context) }
    // Example: on a phone in landscape top and bottom are both 20dp; in portrait bottom becomes
    // 30dp; when isOnline is true every side is 30dp and the gap between items is 30dp instead of
    // 20dp.
    Column(
        modifier = Modifier.padding(
            start = 30.dp, top = if (isOnline) 30.dp else 20.dp, end = 30.dp,
            bottom = if (isLandscape && !isOnline) 20.dp else 30.dp),
        verticalArrangement = Arrangement.spacedBy((if (isOnline) 30 else 20).dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val title = model.title
        AutoSizeText(
            text = title,
            fontSizeRange = FontSizeRange(
                scaleTextUnit(if (isOnline) 28.sp else 20.sp),
                scaleTextUnit((if (isOnline) 32 else 22).sp)
            ),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colors.primary,
            fontWeight = FontWeight.Black,
            letterSpacing = getAdaptiveTextSize(),
            textAlign = TextAlign.Center,
            maxLines = 1
        )
        // Fixed content width on larger layouts and in landscape, full width otherwise
        val baseModifier = Modifier.align(Alignment.CenterHorizontally)
        // isOnline is tested first, so a tablet in landscape gets 390dp, not 340dp.
        val boxModifier = when {
            isOnline -> baseModifier.width(390.dp)
            isLandscape -> baseModifier.width(340.dp)
            else -> baseModifier.fillMaxWidth()
        }
        // Only the Product state shows the row with the mini button; any other state shows the
        // model's icon as an image.
        when (model.state) {
            is InAppPurchaseDialogState.Product -> {
                BannerRow(boxModifier, model) {
                    viewModel.RenderContent(onMiniCTAButtonClick)
                }
            }
            else -> {
                OrientationImage(model.icon)
            }
        }
        // A null message becomes an empty string, so the text slot is still laid out.
        val message = model.message.orEmpty()
        AutoSizeText(
            text = message,
            fontSizeRange = FontSizeRange(
                scaleTextUnit((if (isOnline) 16 else 14).sp),
                scaleTextUnit(if (isOnline) 20.sp else 17.sp)
            ),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colors.primary,
            fontWeight = FontWeight.Light,
            letterSpacing = getAdaptiveTextSize(),
            textAlign = TextAlign.Center,
            maxLines = 2
        )
        viewModel.RenderOverlay(boxModifier, onCTAButtonClick)
    }
}

@Composable
internal fun BannerRow(
    modifier: Modifier, content: ClaimRewardContent, miniCTAButton: @Composable () -> Unit,
) {
    val context = LocalContext.current
    val online = remember { isTablet(context) }
    // One value drives the corner radius, the inner padding and the gap between items: 20dp when
    // online is true, 10dp otherwise.
    val padding = (if (online) 20 else 10).dp
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(padding))
            .background(MaterialTheme.colors.surface)
            .padding(padding),
        horizontalArrangement = Arrangement.Absolute.spacedBy(padding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CompactImage(content.icon)
        // With no product name the weighted text is skipped, so the mini button follows the image
        // directly instead of being pushed to the end.
        content.productName?.let {
            AutoSizeText(
                text = it,
                fontSizeRange = FontSizeRange(
                    scaleTextUnit((if (online) 15 else 13).sp),
                    scaleTextUnit(if (online) 20.sp else 16.sp)
                ),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.primary,
                fontWeight = FontWeight.Light,
                letterSpacing = getAdaptiveTextSize(),
                lineHeight = scaleTextUnit((if (online) 24 else 18).sp),
                maxLines = 2
            )
        }
        miniCTAButton()
    }
}
