/*
 * Tests whether the layout params' gravity includes every bit of a given gravity value.
 */
package io.tormera.sdk

import android.widget.FrameLayout

private class GravityMatcher(
    private val layoutParams: FrameLayout.LayoutParams
) : (Int) -> Boolean {

    override fun invoke(gravity: Int): Boolean {
        return (layoutParams.gravity and gravity) == gravity
    }
}
