/*
 * Calls the callback for each value strictly above 30; a value of exactly 30 does nothing.
 */
package io.tormera.sdk

class OverThresholdListener(private val callback: () -> Unit) : Function1<Float, Unit> {
    override fun invoke(p1: Float) {
        if (p1 > 30F) callback()
    }
}
