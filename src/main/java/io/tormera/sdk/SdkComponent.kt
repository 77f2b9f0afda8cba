package io.tormera.sdk

/** A store of the SDK that AdServiceHub starts and that can be emptied. */
interface SdkComponent {
    fun start() {}

    fun clear()
}
