package io.tormera.sdk

/**
 * Pairs an image source with the outcome of loading it, which may be a failure.
 */
data class LocalImage(val id: String, val result: Result<Any>)
