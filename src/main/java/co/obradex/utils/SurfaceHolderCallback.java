/*
 * Ties a surface's lifecycle to the app's renderers. On creation and on every change, it tears the
 * renderers down and rebuilds them on the holder's current surface; on destruction, it only tears
 * them down. Each step is skipped while getJavaAndroidAppInstance returns null.
 */
package co.obradex.utils;

import android.view.SurfaceHolder;

import co.obradex.ObraDexApplication;

import timber.log.Timber;

public class SurfaceHolderCallback implements SurfaceHolder.Callback {
    ObraDexApplication _app;

    public SurfaceHolderCallback(ObraDexApplication app){
        _app = app;
    }

    void DeinitRenderers() {
        if (_app.getJavaAndroidAppInstance()!=null) {
            _app.getJavaAndroidAppInstance().DeinitRenderers();
        }
    }

    /**
     * Tearing down first means each create or change call starts from no renderers, so a create
     * followed by a change rebuilds twice.
     */
    void ReInitRenderers(SurfaceHolder holder) {
        if (_app.getJavaAndroidAppInstance()!=null) {
            _app.getJavaAndroidAppInstance().DeinitRenderers();
            _app.getJavaAndroidAppInstance().InitRenderers(holder.getSurface());
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Timber.d("surfaceCreated");
        ReInitRenderers(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Timber.d("surfaceChanged");
        ReInitRenderers(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Timber.d("surfaceDestroyed");
        DeinitRenderers();

    }
};
