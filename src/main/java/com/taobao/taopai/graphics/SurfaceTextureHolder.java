/*
 * Holds a SurfaceTexture, wraps it in a Surface, and reports that surface through the inherited
 * dispatchSurfaceChange on the main thread, posting there when called from another thread. It also
 * stores an image-description consumer that ImageDescriptorProvider callers can read.
 */
package com.taobao.taopai.graphics;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.media.camera.ImageDescriptorProvider;
import com.taobao.tixel.api.function.TixelConsumer;

public class SurfaceTextureHolder extends AbstractSurfaceHolder implements ImageDescriptorProvider {

	private final Handler handler;
	private SurfaceTexture mSurfaceTexture;
	private TixelConsumer<ImageDescription> imageDescriptorConsumer;

	@Override
	public TixelConsumer<ImageDescription> getImageDescriptorConsumer() {
		return imageDescriptorConsumer;
	}

	public SurfaceTextureHolder() {
		handler = new Handler(Looper.getMainLooper());
	}

	public SurfaceTexture getSurfaceTexture() {
		return mSurfaceTexture;
	}

	public void setImageDescriptorConsumer(TixelConsumer<ImageDescription> imageDescriptorConsumer) {
		this.imageDescriptorConsumer = imageDescriptorConsumer;
	}

	public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
		this.mSurfaceTexture = surfaceTexture;
		Surface surface;
		if (surfaceTexture != null) {
			// A new Surface is created on every call. A null texture is passed on as a null
			// surface.
			surface = new Surface(surfaceTexture);
		} else {
			surface = null;
		}
		// surface changes are dispatched on the main thread
		if (ThreadCompat.isCurrentThread(handler)) {
			dispatchSurfaceChange(surface, 0, 0, 0);
		} else {
			// The posted lambda captures the surface built by this call, so a later call cannot
			// change what this dispatch delivers.
			handler.post(() -> {
				dispatchSurfaceChange(surface, 0, 0, 0);
			});
		}
	}
}
