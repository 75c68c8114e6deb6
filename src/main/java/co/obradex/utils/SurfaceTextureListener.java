/*
 * Ties the renderers of the instance returned by getJavaAndroidAppInstance to a TextureView's
 * surface. Whenever the surface appears or changes size, any existing renderers are torn down and
 * rebuilt on a new Surface that wraps the texture. When the surface is destroyed, they are torn
 * down. Every step is skipped while that instance is null.
 */
package co.obradex.utils;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import co.obradex.ObraDexApplication;

import timber.log.Timber;

public class SurfaceTextureListener implements TextureView.SurfaceTextureListener {
    ObraDexApplication app;

    public SurfaceTextureListener(ObraDexApplication _app) {
		super();
		app = _app;
	}

    void DeinitRenderers() {
    	if(app.getJavaAndroidAppInstance() != null) 
    		app.getJavaAndroidAppInstance().DeinitRenderers();
    }
    
    void ReInitRenderers(SurfaceTexture surface) {
		if(app.getJavaAndroidAppInstance() == null)
			return;
		// Deinit runs first so that renderers are never initialised twice for one texture.
		app.getJavaAndroidAppInstance().DeinitRenderers();
        Surface s = new Surface(surface);
		app.getJavaAndroidAppInstance().InitRenderers(s);
    }
    
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
    	Timber.d("onSurfaceTextureAvailable");
    	ReInitRenderers(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int s1, int s2) {
    	Timber.d("onSurfaceTextureSizeChanged");
    	ReInitRenderers(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    	Timber.d("onSurfaceTextureDestroyed");
    	DeinitRenderers();    	
        // Returning true lets the TextureView release the SurfaceTexture itself, which is why the
        // renderers are stopped first.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

};
