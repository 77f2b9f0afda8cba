package io.tormera.sdk

/** A store of the SDK that can be emptied. */
interface SdkComponent {
    fun clear()
}
