package com.taobao.gpuviewx.view.nativeview;

import android.graphics.SurfaceTexture;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.callback.StatusObserver.Status;
import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.core.RenderContextBase;
import com.taobao.gpuviewx.render.texture.ExternalTexture;
import com.taobao.gpuviewx.render.texture.Texture2;
import com.taobao.gpuviewx.view.GPUImageMediaView;

public class GPUNativeView extends GPUImageMediaView {

    /**
     * Creating GPUNativeView from native android view tree
     */
    public static final GPUNativeView fromNativeView(RenderContextBase context, NativeView nativeView) {
        GPUNativeView result = new GPUNativeView();
        // The media takes the native view's measured size, so measure the view first; an
        // unmeasured view gives a 0 x 0 buffer.
        result.setImageMedia(new NativeViewImageMedia(context, nativeView, nativeView.getMeasuredWidth(), nativeView.getMeasuredHeight()));
        return result;
    }

    @Override
    protected void onDraw(Renderer renderer, boolean nativeSnapshot) {
        super.onDraw(renderer, nativeSnapshot);
    }

    /**
     * This ImageMedia can be set on a GPUImageMediaView,
     * it's responsible for rendering native view into texture
     */
    static public class NativeViewImageMedia extends ImageMedia2 implements SurfaceTexture.OnFrameAvailableListener {

        private SurfaceTexture mSurfaceTexture;
        private ExternalTexture inputTexture;
        private boolean isValid = false;

        public NativeViewImageMedia(RenderContextBase renderContext, NativeView nativeView, int width, int height) {
            inputTexture = new ExternalTexture();
            // Surface setup runs in the attach callback because the SurfaceTexture needs the GL
            // handle of the attached inputTexture.
            renderContext.attachAsync(
                    (attachedTextures, status) -> setupSurface(width, height, renderContext, nativeView, attachedTextures, status), new ExternalTexture[]{inputTexture});
        }

        private void setupSurface(int width, int height, RenderContextBase renderContext, NativeView nativeView, ExternalTexture[] attachedTextures, Status status) {
            mSurfaceTexture = new SurfaceTexture(inputTexture.getHandle());
            mSurfaceTexture.setDefaultBufferSize(width, height);

            // Without a Handler, setOnFrameAvailableListener delivers callbacks on the registering
            // thread's looper, so posting it to the work thread decides where onFrameAvailable
            // runs.
            renderContext.postToWorkThread(() -> attachFrameListener());

            nativeView.setSurfaceTexture(mSurfaceTexture);
            nativeView.postInvalidate();

            /**
             * Above calls are asynchronous, so wait (at most one second) for the first onFrameAvailable
             */
            synchronized (mSurfaceTexture) {
                try {
                    GpuLog.debug("NativeViewImageMedia", "start wait");
                    // wait releases the monitor and returns on the first onFrameAvailable notify
                    // or after 1000 ms; setup goes on either way, with isValid still false if no
                    // frame came.
                    mSurfaceTexture.wait(1000);
                    GpuLog.debug("NativeViewImageMedia", "finish wait");
                } catch (InterruptedException e) {
                }
            }
        }

        private void attachFrameListener() {
            mSurfaceTexture.setOnFrameAvailableListener(this);
        }

        // Latches the latest frame and returns the texture holding it
        @Override
        public Texture2 getRenderer() {
            // updateTexImage latches the newest frame into inputTexture and must run on the thread
            // that owns its GL context; matrix then holds that frame's transform.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(matrix);

            return inputTexture;
        }

        @Override
        public boolean isValid() {
            return isValid;
        }

        /**
         * When ever the underlay surface is refreshed due to corresponding View is updated
         * this method will be executed
         */
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Wakes setupSurface if it is still waiting; with no waiter the notify has no effect.
            synchronized (mSurfaceTexture) {
                GpuLog.debug("NativeViewImageMedia", "onFrameAvailable");
                mSurfaceTexture.notify();
            }
            // Only the first frame sets isValid and calls notifyAvailable; every frame, the first
            // included, then reports an update.
            if (!isValid) {
                GpuLog.dump(matrix);

                // first frame: mark this media valid and notify that it is available
                isValid = true;
                notifyAvailable();
            }

            notifyUpdated(false);
        }

        @Override
        public void recycle() {

        }
    }
}
