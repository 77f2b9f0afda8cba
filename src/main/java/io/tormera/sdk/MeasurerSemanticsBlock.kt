/*
 * Wraps a Measurer as a semantics lambda; when invoked, it passes the measurer to the receiver's
 * extension a.
 */
package io.tormera.sdk

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.a

class MeasurerSemanticsBlock(
    private val measurer: Measurer,
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.a(measurer)
    }
}
