/*
 * Ties a SurfaceHolder's lifecycle to ObraDexApplication: creating the surface starts the
 * application with the holder's Surface, destroying it stops the application, and size changes are
 * only logged.
 */
package com.obradex.utils;

import android.view.SurfaceHolder;

import com.obradex.ObraDexApplication;

import timber.log.Timber;

public class SurfaceHolderCallback implements SurfaceHolder.Callback {
    public SurfaceHolderCallback(ObraDexApplication app) {
        _app = app;
    }

    ObraDexApplication _app;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Timber.d("surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.d("surfaceCreated");
        _app.start(holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Timber.d("surfaceDestroyed");
        // SurfaceHolder calls this before the surface is released, so stopping here ends use of
        // the surface while it is still valid.
        _app.stop();
    }
}
