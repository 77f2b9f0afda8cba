/*
 * Wraps an existing WebView so that single taps report AdAction.TAP through the completion
 * callback, while touch handling stays with the view.
 */
package io.tormera.sdk

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.webkit.WebView

internal class GestureWebViewFactory(
    private val context: Context,
    private val webView: WebView,
    private val completion: (AdAction) -> Unit
) : (Context) -> WebView {
    /**
     * Returns the constructor's WebView, and each call installs a new touch listener in place of
     * the previous one.
     */
    override fun invoke(it: Context): WebView {
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                completion(AdAction.TAP)

                return true
            }

            // Returning false leaves scrolls unconsumed by the detector, and the WebView still
            // scrolls through its own onTouchEvent.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return false
            }
        })

        // The gesture detector only observes; the view still handles every event itself
        webView.setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
            v.onTouchEvent(event)
        }

        return webView
    }
}
