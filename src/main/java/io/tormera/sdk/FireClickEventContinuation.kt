/*
 * Marks each given reward as install-click tracked and stores it through the tracker's ad store,
 * one at a time in list order.
 */
package io.tormera.sdk

internal suspend fun AdTrackerBase.fireClickEvent(clickEvents: List<Reward>) {
    clickEvents
        .forEach {
            it.wasInstallClickTracked = true

            this
                .repository
                .getAdStore()
                .store(it)
        }
}
