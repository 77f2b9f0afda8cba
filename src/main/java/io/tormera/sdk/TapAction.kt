/*
 * No-argument callback that passes AdAction.TAP to the wrapped action.
 */
package io.tormera.sdk

internal class TapAction(
    private val action: (AdAction) -> Unit
) : () -> Unit {
    override fun invoke() = action(AdAction.TAP)
}
