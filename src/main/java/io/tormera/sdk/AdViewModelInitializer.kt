/*
 * Initializes the ad view model by immediately making skipping available.
 */
package io.tormera.sdk

internal class AdViewModelInitializer(private val viewModel: AdViewModel) {
	suspend fun initialize() {
		viewModel.isSkipAvailable.value = true
	}
}
