/*
 * Asks the presenter's data source for a session when invoked, and does nothing if there is no
 * data source.
 */
package io.tormera.sdk

internal class PurchaseCtaContinuation(private val owner: ClaimRewardPresenter) {
  suspend operator fun invoke() {
    owner.dataSource?.getSession()
  }
}
