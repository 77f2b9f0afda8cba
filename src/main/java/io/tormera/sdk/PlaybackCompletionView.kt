package io.tormera.sdk

import android.content.Context
import android.graphics.Rect
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

@Composable
internal fun PlaybackCompletionView(
    fullscreenUIManager: DisplayCutoutHelper,
    content: ProductRewardState,
    isCloseButtonEnabled: State<Boolean>,
    isMonetizationButtonLoading: State<Boolean>,
    onShowPrivacy: () -> Unit,
    onClose: () -> Unit,
    onClaimLaterClick: (Context) -> Unit,
    onMonetizationClick: (Context) -> Unit,
) {
    val ctx = LocalContext.current
    val orientation = LocalConfiguration.current.orientation

    // isOnline holds the result of isTablet(ctx). The remember has no key, so the value is
    // computed on the first composition and reused on every recomposition after that.
    val isOnline = remember { isTablet(ctx) }
    // Like isOnline, the orientation check runs once on first composition. It is not re-run when
    // the orientation value read above changes, because remember has no key.
    val isLandscape = remember { isLandscape(orientation) }

    // The flag starts false so AnimatedFadeVisibility first composes hidden. It flips to true
    // later, which runs the fade-in.
    val showButton = remember { mutableStateOf(false) }

    // A Unit key means this effect runs once each time the view enters composition. After the 100
    // ms delay, setting the flag starts the 600 ms fade of everything inside.
    LaunchedEffect(Unit) {
        delay(100)
        showButton.value = true
    }

    // The full-screen box lays the scrim under all end-screen content. The scrim is the theme
    // background colour at 75% opacity.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background.copy(alpha = 0.75f)),
        contentAlignment = Alignment.Center
    ) {
        AnimatedFadeVisibility(visible = showButton.value, durationMillis = 600) {
            Box(contentAlignment = Alignment.Center) {
                // The landscape confetti asset is chosen only from the remembered isLandscape, so
                // it follows the orientation seen on first composition.
                val confettiResId =
                    if (isLandscape) R.raw.confetti_landscape else R.raw.confetti
                // The offset is in dp. Landscape always gives 100, whatever isOnline is. In
                // portrait, isOnline gives 0, and otherwise -50 moves the confetti up.
                val confettiOffset =
                    if (isLandscape) 100 else if (isOnline) 0 else -50

                // The playing flag is kept in a remembered State so AnimationView can read it as
                // shouldShow across recompositions.
                val isPlaying = remember { mutableStateOf(true) }

                AnimationView(
                    modifier = Modifier.offset(y = confettiOffset.dp),
                    animationRes = confettiResId,
                    shouldShow = isPlaying,
                )

                // End screen product details
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(vertical = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // EndScreenProduct takes weight(1f) inside this Column. It therefore fills the
                    // height left over, and the landscape claim button below it sits at the bottom
                    // of the column.
                    EndScreenProduct(
                        content.image,
                        content.product,
                        isMonetizationButtonLoading,
                        content.isClaimRewardOnlineEnabled.value,
                        onMonetizationClick
                    )
                    // This branch covers landscape when isOnline is false. The claim button goes
                    // inside the column under the product at 340 dp, the same width
                    // EndScreenProduct uses in that case. The check at the bottom-centre button is
                    // the exact negation of this one, so at most one claim button is composed.
                    if (content.isClaimRewardOnlineEnabled.value && !isOnline && isLandscape) {
                        PGTypedButton(
                            modifier = Modifier
                                .testTag("claimLaterLandscapeButton_AdActivity")
                                .align(Alignment.CenterHorizontally)
                                .width(340.dp),
                            onClick = onClaimLaterClick,
                            text = stringResource(id = R.string.claim_reward_online),
                            buttonType = CtaType.PRIMARY,
                            position = content.position,
                            isReward = true
                        )
                    }
                }

                // Claim button at the bottom of the screen, unless it is already shown below the product
                if (content.isClaimRewardOnlineEnabled.value && !(!isOnline && isLandscape)) {
                    // The width follows EndScreenProduct: 390 dp when isOnline, otherwise the full
                    // width minus 40 dp horizontal padding.
                    PGTypedButton(
                        modifier = Modifier
                            .testTag("claimLaterPortraitButton_AdActivity")
                            .align(Alignment.BottomCenter)
                            .padding(horizontal = 40.dp, vertical = 30.dp)
                            .let { if (isOnline) it.width(390.dp) else it.fillMaxWidth() },
                        onClick = onClaimLaterClick,
                        text = stringResource(id = R.string.claim_reward_online),
                        buttonType = CtaType.PRIMARY,
                        position = content.position,
                        isReward = true
                    )
                }

                // Close button
                if (isCloseButtonEnabled.value) {
                    // The close button is a BoxScope extension, so it aligns itself to TopEnd of
                    // this box. It is only composed while isCloseButtonEnabled is true.
                    CutoutAwareCloseButton(
                        fullscreenUIManager, onClose
                    )
                }

                // Info button
                val baseOffset = if (isOnline) 30 else if (isLandscape) 10 else 20
                // Both branches give the same number as baseOffset, so topOffset always equals
                // baseOffset. That is 30 when isOnline, 10 in landscape, and 20 otherwise.
                val topOffset = if (isOnline) 30 else baseOffset
                // Example: portrait with the claim button enabled and isOnline false gives
                // sideOffset 0 and topOffset 20. The starting rect is then Rect(0, 20, 0, 20).
                val sideOffset =
                    if (content.isClaimRewardOnlineEnabled.value && !isLandscape) 0
                    else if (isOnline) 30
                    else 20

                // Keying on both offsets means a new State, seeded with the new rect, replaces the
                // old one whenever either offset changes.
                val state = remember(sideOffset, topOffset) {
                    mutableStateOf(Rect(sideOffset, topOffset, sideOffset, topOffset))
                }

                // The info button sits at the bottom-left of the box. Its padding is taken from
                // the current rect held in state.
                val modifier = Modifier.align(Alignment.BottomStart).paddingFromRect(
                    state.value
                )

                // The same rect and fullscreenUIManager are passed on. The RectStateUpdater wraps
                // this state and is remembered per state instance, so it is rebuilt only when
                // state is replaced.
                val baseModifier = modifier.paddingReportingPosition(
                    state.value,
                    fullscreenUIManager, remember(state) { RectStateUpdater(state) }
                )

                Column(
                    modifier = baseModifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The icon is drawn at 40% opacity. Tapping it calls onShowPrivacy.
                    PGIconButton(
                        modifier = Modifier
                            .alpha(0.4f)
                            .testTag("endScreenInfoButton_AdActivity"),
                        onClick = onShowPrivacy,
                        iconRes = R.drawable.info
                    )
                }
            }
        }
    }
}

@Composable
internal fun ColumnScope.EndScreenProduct(
    image: ImageBitmap?,
    product: BannerController,
    isMonetizationButtonLoading: State<Boolean>,
    isMonetizationEnabled: Boolean,
    onClick: (Context) -> Unit,
) {
    // Orientation and isOnline are computed again here, on their own, and remembered without keys,
    // the same way as in PlaybackCompletionView.
    val ctx = LocalContext.current
    val config = LocalConfiguration.current
    val orientation = config.orientation

    val isLandscape = remember { isLandscape(orientation) }
    val isOnline = remember { isTablet(ctx) }

    // Width rules: landscape with isOnline false gives 340 dp, isOnline gives 390 dp, and
    // otherwise the full width with 40 dp padding on every side. The trailing weight(1f) gives
    // this column all the free height of the parent column.
    val modifier = Modifier
        .align(Alignment.CenterHorizontally)
        .let {
            if (!isOnline && isLandscape) {
                it.width(340.dp)
            } else if (isOnline) {
                it.width(390.dp)
            } else {
                it.fillMaxWidth().padding(40.dp)
            }
        }.weight(1f)

    // Example: portrait with isOnline false gives 40 dp between children, and landscape gives 16
    // dp. When isOnline, it is 30 dp in landscape and 60 dp in portrait.
    val verticalSpacing =
        if (isOnline && isLandscape) 30
        else if (isOnline) 60
        else if (isLandscape) 16
        else 40

    // spacedBy with CenterVertically puts the fixed gaps between the children and centres the
    // whole group in the weighted height.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(
            verticalSpacing.dp,
            Alignment.CenterVertically
        )
    ) {
        // When there is no image, nothing is drawn here, and spacing applies only between the
        // title and the banner.
        if (image != null) {
            // Size and corner radius go together. isOnline gives 220 dp with 50 dp corners,
            // landscape gives 110 dp with 20 dp, and otherwise 180 dp with 30 dp.
            Image(
                bitmap = image,
                modifier = Modifier
                    .size(if (isOnline) 220.dp else if (isLandscape) 110.dp else 180.dp)
                    .clip(RoundedCornerShape(if (isOnline) 50.dp else if (isLandscape) 20.dp else 30.dp)),
                contentDescription = "End Screen App Icon",
            )
        }

        // The title size is fitted between the two scaled bounds. With isOnline false, the bounds
        // are 18 to 26 sp in portrait or 18 to 25 sp in landscape. With isOnline, they are 30 to
        // 45 sp, limited to two lines.
        AutoSizeText(
            text = product.title,
            fontSizeRange = FontSizeRange(
                scaleTextUnit(if (isOnline) 30.sp else 18.sp),
                scaleTextUnit(
                    if (isOnline) 45.sp else if (isLandscape) 25.sp else 26.sp
                )
            ),
            color = MaterialTheme.colors.onSurface,
            fontWeight = FontWeight.Black,
            letterSpacing = getAdaptiveTextSize(),
            textAlign = TextAlign.Center,
            lineHeight = scaleTextUnit(if (isOnline) 50.sp else 32.sp),
            maxLines = 2,
        )
        // The banner is drawn by the product itself. It receives the loading State, the enabled
        // flag and the click callback that was passed in.
        product.renderBanner(
            isMonetizationButtonLoading,
            isMonetizationEnabled,
            onClick
        )
    }
}

@Composable
internal fun BoxScope.CutoutAwareCloseButton(
    fullscreenUIManager: DisplayCutoutHelper,
    onClick: () -> Unit,
) {
    val ctx = LocalContext.current
    val isOnline = remember { isTablet(ctx) }

    val orientation = LocalConfiguration.current.orientation

    // The rect is remembered once. When isOnline, it is Rect(30, 40, 30, 30), and otherwise
    // Rect(20, 30, 20, 20); only the top gets the extra 10.
    val rect = remember {
        val baseOffset = if (isOnline) 30 else 20
        val topOffset = baseOffset + 10
        Rect(
            baseOffset,          // left
            topOffset,           // top
            baseOffset,          // right
            baseOffset           // bottom
        )
    }

    // Keying on orientation means a rotation seen during recomposition resets the padding state
    // back to the base rect.
    val rectWithPadding = remember(orientation, rect) {
        mutableStateOf(rect)
    }
    val animationVisible = remember { mutableStateOf(false) }

    // The flag is set true right after the first composition. This starts the 500 ms fade-in from
    // hidden.
    LaunchedEffect(Unit) { animationVisible.value = true }

    // The callback is rebuilt whenever rectWithPadding is replaced, so it always writes into the
    // current state object.
    val updateCallback = remember(rectWithPadding) {
        { newRect: Rect -> rectWithPadding.value = newRect }
    }

    // The button is placed at TopEnd. Its padding is read from rectWithPadding, and updateCallback
    // is passed along with fullscreenUIManager.
    AnimatedFadeVisibility(
        visible = animationVisible.value,
        durationMillis = 500,
        modifier = Modifier.align(Alignment.TopEnd).paddingFromRect(
                rectWithPadding.value,
            ).paddingReportingPosition(
            rectWithPadding.value,
            fullscreenUIManager,
            updateCallback,
        ),
    ) {
        // The icon button only forwards taps to onClick. Whether the close button shows at all is
        // decided by the caller.
        PGIconButton(
            modifier = Modifier.testTag("endScreenCloseButton_AdActivity"),
            onClick = onClick,
            iconRes = R.drawable.close
        )
    }
}
