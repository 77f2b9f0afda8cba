/*
 * Treats an entry as a detailed reason by its key "detailed_reason" alone and ignores the value.
 */
package io.tormera.sdk

internal class DetailedReasonFilter : KeyFilter {
    override fun isDetailedReason(key: String, value: String?) = key == "detailed_reason"

    override fun isDetailedReason(key: String, value: List<String>) = key == "detailed_reason"
}
