package io.tormera.sdk

/** Gives one named value, such as the advertising id. */
interface NamedValueProvider {
    fun getName(): String
}
