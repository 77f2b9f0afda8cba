/*
 * Builds the list of key filters, adding a DetailedReasonFilter only when the config disables
 * detailed event reasons.
 */
package io.tormera.sdk

internal class ExtraCheckFactory(
    private val configProvider: MetaConfig
) {
    fun filters() = getChecks()

    fun getChecks(): List<KeyFilter> {
        val checks = mutableListOf<KeyFilter>()
        // Missing settings count as enabled, so the list is then empty.
        val isEventDetailedReasonEnabled =
            configProvider.metaSettings?.isEventDetailedReasonEnabled ?: true
        if (!isEventDetailedReasonEnabled) {
            checks.add(DetailedReasonFilter())
        }
        return checks
    }
}
