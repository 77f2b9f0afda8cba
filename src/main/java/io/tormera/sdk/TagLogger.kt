package io.tormera.sdk

/**
 * Logger bound to the given log tag.
 */
internal class TagLogger(val logTag: String) : Logger
