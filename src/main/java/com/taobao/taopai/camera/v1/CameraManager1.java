/*
 * Opens legacy cameras, each on its own HandlerThread, and caches every camera's characteristics.
 * openCamera starts a DeviceInitializer, which opens the camera on that new thread, completes
 * partial characteristics from the live parameters and wraps camera and thread in a CameraDevice1.
 * The outcome is reported through StateCallback.onOpened or onError on the caller's handler; after
 * a failure the initializer quits the thread itself.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.tixel.log.Logger;

@SuppressWarnings("deprecation")
public class CameraManager1 {
    static private final String TAG = "CameraManager1";

    static public final int NO_CAMERA_ID = -1;

    /**
     * Sized once, from the camera count at construction; an id outside 0 to count-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final CameraCharacteristics1[] charaList = new CameraCharacteristics1[Camera.getNumberOfCameras()];

    public synchronized void setCameraCharacteristics(int id, CameraCharacteristics1 info) {
        charaList[id] = info;
    }

    /**
     * Builds and caches characteristics from Camera.CameraInfo on first use; it is synchronized
     * because initializer threads call it too.
     */
    public synchronized
    CameraCharacteristics1 getCameraCharacteristics(final int id) {
        if (null == charaList[id]) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            charaList[id] = new CameraCharacteristics1(id, info);
        }
        return charaList[id];
    }

    public int getDeviceCount() {
        return charaList.length;
    }

    public void openCamera(int id, CameraDevice1.StateCallback callback, Handler handler) {
        DeviceInitializer init = new DeviceInitializer(id, callback, handler);
        init.start();
    }

    class DeviceInitializer implements Runnable {
        final CameraDevice1.StateCallback stateCallback;
        private final int id;
        private final Handler callbackHandler;
        private final HandlerThread thread;

        DeviceInitializer(int id, CameraDevice1.StateCallback callback, Handler callbackHandler) {
            this.id = id;
            this.stateCallback = callback;
            this.callbackHandler = callbackHandler;
            this.thread = new HandlerThread("Camera" + id);
        }

        /**
         * Quits the thread, which will never be used, and reports the error with a null device.
         */
        private void onError(final int error, final Exception reason) {
            thread.quitSafely();
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    stateCallback.onError(null, error, reason);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void run() {
            Camera camera = null;
            CameraCharacteristics1 info;
            try {
                camera = Camera.open(id);
                info = getCameraCharacteristics(id);

                // Partial characteristics are completed from the opened camera's parameters and
                // cached, so later opens of the same id skip this step.
                if (info.isPartial()) {
                    Camera.Parameters params = camera.getParameters();
                    info = new CameraCharacteristics1(info, params);
                    setCameraCharacteristics(id, info);
                }
            } catch (Exception e) {
               Logger.e(TAG, "camera open failed", e);
               // Releases the camera when the open succeeded but reading its characteristics
               // failed.
               if (null != camera) {
                   camera.release();
               }
               onError(0, e);
               return;
            }

            if (null == camera) {
                Logger.e(TAG, "unexpected null value returned by Camera.open(int)");
                onError(0, new NullPointerException());
                return;
            }

            final CameraDevice1 dev = new CameraDevice1(id, camera, info, thread, stateCallback, callbackHandler);

            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    stateCallback.onOpened(dev);
                }
            });
        }

        /**
         * The thread must be started before getLooper is called; run then executes on that new
         * thread.
         */
        public void start() {
            thread.start();
            new Handler(thread.getLooper()).post(this);
        }
    }
}
