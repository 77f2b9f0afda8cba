/*
 * Sets the ad's started flag before re-evaluating the app state, so the handler sees the new
 * visibility.
 */
package io.tormera.sdk

internal class UpdateWindowStateAction(
    private val viewModel: AdViewModel,
    private val isVisible: Boolean,
) {

    suspend operator fun invoke() {
        viewModel.isAdStarted = isVisible
        viewModel.handleAppStateChange(viewModel.communication.monitor.currentState)
    }
}
