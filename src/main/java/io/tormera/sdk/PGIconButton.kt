package io.tormera.sdk

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/** A button drawn as its icon alone. */
@Composable
internal fun PGIconButton(modifier: Modifier = Modifier, onClick: () -> Unit, iconRes: Int) {
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = modifier
            .size(40.dp)
            .clickableNoIndication(onClick),
    )
}

/** An icon button that fades in delayMillis after it is first composed, while visible. */
@Composable
internal fun PGIconButtonFadeInDelayed(modifier: Modifier, iconRes: Int, delayMillis: Int, visible: Boolean, onClick: () -> Unit) {
    val delayPassed = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        delay(delayMillis.toLong())
        delayPassed.value = true
    }
    AnimatedFadeVisibility(visible = visible && delayPassed.value) {
        PGIconButton(modifier, onClick, iconRes)
    }
}

/** The install button of an ad; a tap reports AdAction.TAP. */
@Composable
internal fun PGInstallButton(
    modifier: Modifier = Modifier,
    onClick: (AdAction) -> Unit,
    isLoading: Boolean,
    text: String,
    buttonsRadius: Dp = 10.dp,
) {
    PGButton(
        modifier = modifier.clip(RoundedCornerShape(buttonsRadius)),
        onClick = onClick,
        isLoading = isLoading,
        text = text,
        type = ButtonType.INSTALL,
    )
}

/** The kinds of the end screen's buttons, as PGButton colours them. */
internal typealias CtaType = ButtonType

/**
 * A button of the end screen, told the screen's context on a tap. A reward button shows the
 * number of rewards waiting (position) beside it.
 */
@Composable
internal fun PGTypedButton(
    modifier: Modifier = Modifier,
    onClick: (Context) -> Unit,
    isLoading: Boolean = false,
    text: String,
    buttonType: ButtonType = ButtonType.PRIMARY,
    position: Int = 0,
    isReward: Boolean = false,
) {
    val context = LocalContext.current
    Box(modifier = modifier) {
        PGButton(
            onClick = { onClick(context) },
            isLoading = isLoading,
            text = text,
            type = buttonType,
        )
        if (isReward && position > 0) {
            Text(
                text = "$position",
                color = MaterialTheme.colors.onSecondary,
                fontSize = 12.sp,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(6.dp, (-6).dp)
                    .background(MaterialTheme.colors.secondary, CircleShape)
                    .padding(horizontal = 6.dp),
            )
        }
    }
}
