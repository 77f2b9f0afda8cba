package io.tormera.sdk

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainToTargetAction(
    private val target: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // The start is linked to the target's end and the end to the parent's end; it is
            // centred vertically in the parent.
            start.linkTo(this@ConstrainToTargetAction.target.end)
            end.linkTo(parent.end)
            centerVerticallyTo(parent)
        }
    }
}
