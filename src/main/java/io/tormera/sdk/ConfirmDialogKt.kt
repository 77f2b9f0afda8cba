/*
 * Draws a centred modal card with a bold title, a message and two full-width buttons, primary
 * above secondary, each calling its own callback. The outer box swallows taps around the card and
 * keeps the card 20dp from the edges. Widths and font sizes switch on one remembered isTablet
 * check. Each font size passes through scaleTextUnit, and letter spacing comes from
 * getAdaptiveTextSize.
 */
package io.tormera.sdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ConfirmDialog(
    title: String,
    message: String,
    positiveButtonText: String,
    cancelButtonText: String,
    onPositiveClick: () -> Unit,
    onCancel: () -> Unit,
) {
    val context = LocalContext.current
    // remember keeps the isTablet result across recompositions. True selects a 390dp card, 21sp
    // title and 18sp message. False selects 330dp, 18sp and 14sp.
    val isSmallWindow = remember { isTablet(context) }

    // Taps on the backdrop are consumed and do nothing
    Box(modifier = Modifier.clickableNoIndication { }.padding(20.dp)) {
        // The card is centred in the padded backdrop. let appends one of two fixed widths without
        // breaking the modifier chain.
        Box(modifier = Modifier.align(Alignment.Center).background(
            color = MaterialTheme.colors.surface, shape = RoundedCornerShape(10.dp)
        ).let { if (isSmallWindow) it.width(390.dp) else it.width(330.dp) }) {
            Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(15.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The inner column keeps title and message 5dp apart. Its 10dp bottom padding,
                // added to the outer 15dp spacing, puts 25dp between the text and the first
                // button.
                Column(modifier = Modifier.padding(bottom = 10.dp), verticalArrangement = Arrangement.spacedBy(5.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = title,
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colors.onSurface,
                        fontSize = scaleTextUnit(if (isSmallWindow) 21.sp else 18.sp),
                        fontWeight = FontWeight.Bold,
                        letterSpacing = getAdaptiveTextSize(),
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        text = message,
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colors.secondaryVariant,
                        fontSize = scaleTextUnit(if (isSmallWindow) 18.sp else 14.sp),
                        letterSpacing = getAdaptiveTextSize(),
                        textAlign = TextAlign.Center,
                    )
                }

                // The primary button comes first, so the confirming action sits above cancel.
                PGButton(
                    text = positiveButtonText,
                    onClick = { onPositiveClick() },
                    modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth(),
                    type = ButtonType.PRIMARY
                )
                PGButton(
                    text = cancelButtonText,
                    onClick = { onCancel() },
                    modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth(),
                    type = ButtonType.SECONDARY
                )
            }
        }
    }
}
