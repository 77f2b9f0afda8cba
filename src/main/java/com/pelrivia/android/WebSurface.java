/*
 * Lets native code draw into an Android Surface through a Canvas and read the result as a GL
 * texture through the SurfaceTexture behind it. A frame goes GetCanvas, drawing, then
 * UnlockAndPostCanvas; each posted buffer fires onFrameAvailable, which calls native
 * NotifyFrameAvailable, and the GL side then calls UpdateTexImage. The isDestroying flag, once set
 * by Destroy, makes canvas, resize, update and notify calls skip their work. Failures from texture
 * calls go to native Log rather than being thrown.
 */
package com.pelrivia.android;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

public class WebSurface implements SurfaceTexture.OnFrameAvailableListener {

    private final AtomicBoolean isDestroying = new AtomicBoolean(false);

    private SurfaceTexture texture;
    private Surface surface;

    private int textureWidth;
    private int textureHeight;

    private long peer;

    public WebSurface(int width, int height, long peer) {
        this.peer = peer;

        textureWidth = width;
        textureHeight = height;

        texture = new SurfaceTexture(0);
        surface = new Surface(texture);

        texture.setOnFrameAvailableListener(this);
        // Sets the size of the buffers the Surface hands out, so this also sizes the canvas
        // GetCanvas returns.
        texture.setDefaultBufferSize(textureWidth, textureHeight);
    }

    void AttachToGLContext(int textureName) {
        try {
            texture.attachToGLContext(textureName);
        } catch (Exception e) {
            Log(e.toString());
        }
    }

    public void Destroy() {
        // The flag is set before anything is released, so callbacks and calls made during teardown
        // skip the released objects.
        isDestroying.set(true);

        texture.setOnFrameAvailableListener(null);

        texture.release();
        surface.release();
        texture = null;
        surface = null;
    }

    void DetachFromGLContext() {
        try {
            texture.detachFromGLContext();
        } catch (Exception e) {
            Log(e.toString());
        }
    }

    public Canvas GetCanvas() {
        if (!isDestroying.get() && surface != null && surface.isValid()) {
            // A null dirty rect locks the whole surface; each returned canvas has to be handed
            // back to UnlockAndPostCanvas.
            return surface.lockCanvas(null);
        }
        return null;
    }

    public void Resize(int width, int height) {
        // The size is stored even after Destroy, so getWidth and getHeight still report the latest
        // request.
        textureWidth = width;
        textureHeight = height;
        try {
            if (!isDestroying.get()) {
                texture.setDefaultBufferSize(textureWidth, textureHeight);
            }
        } catch (Exception e) {
            Log(e.toString());
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!isDestroying.get()) {
            NotifyFrameAvailable();
        }
    }

    public void UnlockAndPostCanvas(Canvas canvas) {
        if (!isDestroying.get() && canvas != null && surface != null && surface.isValid()) {
            surface.unlockCanvasAndPost(canvas);
        }
    }

    public void UpdateTexImage() {
        try {
            if (!isDestroying.get()) {
                // Latches the newest posted buffer into the GL texture; it needs the GL context
                // the texture is attached to.
                texture.updateTexImage();
            }
        } catch (Exception e) {
            Log(e.toString());
        }
    }

    public int getHeight() {
        return textureHeight;
    }

    public int getWidth() {
        return textureWidth;
    }

    public native void Log(String message);

    public native void NotifyFrameAvailable();

}
