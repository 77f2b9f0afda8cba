package io.tormera.sdk

/** Decides which payload entries an analytics event leaves out. */
internal interface KeyFilter {
    fun isDetailedReason(key: String, value: String?): Boolean
    fun isDetailedReason(key: String, value: List<String>): Boolean

    fun matches(key: String, value: String?) = isDetailedReason(key, value)
    fun matches(key: String, value: List<String>) = isDetailedReason(key, value)
}

internal typealias ComponentProvider = ServiceLocator
