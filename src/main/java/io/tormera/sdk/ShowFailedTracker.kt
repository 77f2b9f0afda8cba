/*
 * Sends a "show_failed" analytics event whose reason is the error type's beautified name and whose
 * detailed_reason is the error message.
 */
package io.tormera.sdk

internal class ShowFailedTracker(
    private val tracker: AdSession,
    private val error: ShowError,
) {

    fun track() {
        val data = mapOf(
            "reason" to error.type.nameBeautified,
            "detailed_reason" to error.message
        )
        tracker.track(AnalyticEventMeta("show_failed", data))
    }
}
