package io.tormera.sdk

/** Keeps a part of the SDK's data in step while the app is in the foreground and online. */
internal interface DataSynchronizer {
    fun start()
    fun stop()
    fun release()

    fun refresh() {}

    fun dispose() = release()
}
