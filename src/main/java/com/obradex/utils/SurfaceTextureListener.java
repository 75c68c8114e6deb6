/*
 * Does for a TextureView what SurfaceHolderCallback does for a SurfaceView. When the texture
 * becomes available, it wraps it in a new Surface and starts ObraDexApplication; when the texture
 * is destroyed, it stops the application. Size changes are only logged, and frame updates are
 * ignored.
 */
package com.obradex.utils;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.obradex.ObraDexApplication;

import timber.log.Timber;

public class SurfaceTextureListener implements TextureView.SurfaceTextureListener {
    public SurfaceTextureListener(ObraDexApplication app) {
        _app = app;
    }

    ObraDexApplication _app;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Timber.d("onSurfaceTextureAvailable");
        // A new Surface wrapper is built on every availability callback, so each start receives
        // its own.
        _app.start(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Timber.d("onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Timber.d("onSurfaceTextureDestroyed");
        _app.stop();
        // Returning true lets TextureView release the SurfaceTexture after this callback, so
        // nothing may use it once stop returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        //nothing to do here
    }
}
