package io.tormera.sdk

/** Wall time of a step: from startTime, in milliseconds. */
internal class ElapsedTimer(var startTime: Long = System.currentTimeMillis()) {
    private var stopTime: Long? = null

    fun stop() {
        stopTime = System.currentTimeMillis()
    }

    fun elapsedMillis() = (stopTime ?: System.currentTimeMillis()) - startTime
}
