/*
 * Sends the view model's close event when invoked.
 */
package io.tormera.sdk

class AdClosedContinuation(private val viewModel: AdViewModel) {

  suspend operator fun invoke() {
    viewModel.communication.closeEvent.send()
  }
}
