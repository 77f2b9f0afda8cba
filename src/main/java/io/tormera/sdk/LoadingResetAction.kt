/*
 * Clears the host's fetching flag each time it is invoked.
 */
package io.tormera.sdk

internal class LoadingResetAction(
    private val host: ManifestSynchronizer,
) : Function0<Unit> {
    override fun invoke() {
        this.host.fetching.set(false)
    }
}
