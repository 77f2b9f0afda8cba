/*
 * Factory lambda that builds a SurfaceView and registers an adapter on its holder, so the renderer
 * is told when the surface is created and destroyed.
 */
package io.tormera.sdk

import android.content.Context
import android.view.SurfaceView

internal class SurfaceViewFactory(
    private val context: Context,
    private val renderer: MediaPlayerAdPlayer
) : (Context) -> SurfaceView {

    override fun invoke(it: Context): SurfaceView {
        return SurfaceView(context).apply {
            holder.addCallback(SurfaceCallbackAdapter(renderer, this))
        }
    }
}
