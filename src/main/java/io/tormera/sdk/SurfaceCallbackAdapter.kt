/*
 * Forwards surface lifecycle events to the player: creation attaches the holder, destruction
 * passes null in its place, and size changes are ignored.
 */
package io.tormera.sdk

import android.view.SurfaceHolder
import android.view.SurfaceView

internal class SurfaceCallbackAdapter(
    private val host: MediaPlayerAdPlayer,
    private val surfaceView: SurfaceView,
) : SurfaceHolder.Callback {

    override fun surfaceCreated(holder: SurfaceHolder) = host.attachSurface(surfaceView, holder)

    override fun surfaceDestroyed(holder: SurfaceHolder) = host.attachSurface(surfaceView, null)

    override fun surfaceChanged(holder: SurfaceHolder, fmt: Int, w: Int, h: Int) = Unit
}
