/*
 * A no-argument function object that dismisses the wrapped view model when invoked.
 */
package io.tormera.sdk

internal class RefreshAction(private val viewModel: ClaimRewardViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.dismiss()
    }
}
