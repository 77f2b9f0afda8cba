/*
 * Constraint block that centers a composable on its parent in a ConstraintLayout.
 */
package io.tormera.sdk

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParentBlock : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerTo(scope.parent)
    }
}
