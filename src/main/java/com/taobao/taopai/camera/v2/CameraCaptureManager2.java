/*
 * Runs a Camera2 still-capture sequence and tap-to-focus reporting over a capture session and
 * request builders handed in by the caller. takePicture either captures at once or calls
 * lockFocus. After that, mCaptureCallback advances mState from 1 (waiting for focus lock) to 2
 * (waiting for precapture to start) to 3 (waiting for precapture to end), and then calls
 * captureStillPicture, which sets 4. The still capture's own callback calls unlockFocus, which
 * cancels the focus trigger, restarts the repeating preview and sets mState back to 0. Separately,
 * every result reaching mCaptureCallback updates mLatestAfState, and a change to a settled focus
 * state completes the single PendingAutoFocus on mHandler.
 */
package com.taobao.taopai.camera.v2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.util.Log;

import com.taobao.taopai.android.media.SharedImageReader;
import com.taobao.tixel.api.android.camera.CameraClient;

/**
 * Camera capture state machine
 */
public class CameraCaptureManager2 {

    /**
     * 0 idle preview, 1 waiting for focus lock, 2 waiting for precapture to start, 3 waiting for
     * precapture to finish, 4 picture taken; processCapture acts on 1 to 3 only.
     */
    public int mState = 0;

    public CameraCaptureSession mCaptureSession;

    public CaptureRequest.Builder mPreviewRequestBuilder;
    public CaptureRequest.Builder mPictureRequestBuilder;
    public SharedImageReader mPicImageReader;
    public CameraDevice mCamera;
    public Handler mBackgroundHandler;
    public Handler mHandler;

    /**
     * At most one request is pending; a replaced one is cancelled, which reports failure to its
     * callback.
     */
    public PendingAutoFocus mPendingAutoFocus;

    /**
     * -1 means no focus state seen yet; only a change from this value is checked for completion.
     */
    public int mLatestAfState = -1;

    public interface PendingAutoFocusCallback {
        void onAutoFocusComplete(CameraCaptureSession camera, CaptureRequest request, CaptureResult result, CameraClient.AutoFocusCallback callback);
    }

    public class PendingAutoFocus {
        public final CameraClient client;
        public final CameraClient.AutoFocusCallback callback;
        public final PendingAutoFocusCallback pendingAutoFocusCallback;
        /**
         * Once set, doCaptureCompleted ignores results, so a request already reported as failed
         * cannot report again.
         */
        public boolean cancelled;

        public PendingAutoFocus(CameraClient client, CameraClient.AutoFocusCallback callback, PendingAutoFocusCallback pendingAutoFocusCallback) {
            this.client = client;
            this.callback = callback;
            this.pendingAutoFocusCallback = pendingAutoFocusCallback;
        }

        public void cancel() {
            cancelled = true;
            if (null != callback) {
                callback.onAutoFocus(false, client);
            }
        }

        /**
         * Leaves the success decision to pendingAutoFocusCallback, which receives the raw capture
         * result and the client's callback.
         */
        public final void doCaptureCompleted(CameraCaptureSession camera, CaptureRequest request, CaptureResult result) {
            if (cancelled) {
                return;
            }
            if (null != pendingAutoFocusCallback) {
                pendingAutoFocusCallback.onAutoFocusComplete(camera, request, result, callback);
            }
        }
    }

    public CameraCaptureManager2(
            CaptureRequest.Builder previewRequestBuilder,
            CaptureRequest.Builder pictureRequestBuilder,
            CameraCaptureSession captureSession,
            Handler handler,
            Handler backgroundHandler,
            CameraDevice camera,
            SharedImageReader picImageReader
    ) {
        mPreviewRequestBuilder = previewRequestBuilder;
        mPictureRequestBuilder = pictureRequestBuilder;
        mCaptureSession = captureSession;
        mHandler = handler;
        mBackgroundHandler = backgroundHandler;
        mCamera = camera;
        mPicImageReader = picImageReader;
    }

    /**
     * Results reach processCapture and updateAFState only from requests issued with this callback,
     * including the caller's repeating preview.
     */
    public CameraCaptureSession.CaptureCallback getCaptureCallback() {
        return mCaptureCallback;
    }

    public void release() {
        if (null != mPendingAutoFocus) {
            mPendingAutoFocus.cancel();
            mPendingAutoFocus = null;
        }
    }

    public void takePicture(boolean tapToFocus) {
        if (null == mPictureRequestBuilder) {
            return;
        }

        // Tap-to-focus runs continuous-picture focus on the still request and the full
        // lock/precapture sequence; otherwise focus is turned off and the picture is taken
        // immediately.
        if (tapToFocus) {
            mPictureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            lockFocus();
        } else {
            mPictureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            captureStillPicture();
        }
    }


    /**
     * Only registers the request; it completes when a later result shows a settled focus state
     * that differs from mLatestAfState.
     */
    public void autoFocus(CameraClient client, CameraClient.AutoFocusCallback callback, PendingAutoFocusCallback pendingAutoFocusCallback) {
        if (null != mPendingAutoFocus) {
            mPendingAutoFocus.cancel();
            mPendingAutoFocus = null;
        }
        mPendingAutoFocus = new PendingAutoFocus(client, callback, pendingAutoFocusCallback);
    }

    /**
     * The start trigger stays set in the preview builder until unlockFocus replaces it.
     */
    public final void lockFocus() {
        try {
            // This is how to tell the camera to lock focus.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);

            // Tell #mCaptureCallback to wait for the lock.
            mState = 1;

            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback,
                    mBackgroundHandler);
        } catch (CameraAccessException e) {
            Log.w("CameraCaptureManager2", "", e);
        }
    }

    /**
     * Asks auto-exposure to meter, which lets processCapture move from state 2 to 3 and then to
     * capture.
     */
    public final void runPrecaptureSequence() {
        try {
            // This is how to tell the camera to pre-capture.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            // Tell #mCaptureCallback to wait for the pre-capture sequence to be set.
            mState = 2;

            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback,
                    mBackgroundHandler);
        } catch (CameraAccessException e) {
            Log.w("CameraCaptureManager2", "", e);
        }
    }

    /**
     * Capture a still picture. This method should be called when we get a response in
     * {@link #mCaptureCallback} from {@link #lockFocus()}.
     */
    public final void captureStillPicture() {
        try {
            // Set before the null checks, so even an early return leaves processCapture with no
            // state to act on.
            mState = 4;

            if (null == mCamera || null == mPicImageReader || null == mPictureRequestBuilder) {
                return;
            }

            CameraCaptureSession.CaptureCallback captureCallback
                    = new CameraCaptureSession.CaptureCallback() {

                @Override
                public void onCaptureCompleted(final CameraCaptureSession session,
                                               final CaptureRequest request,
                                               final TotalCaptureResult result) {
                    // Restores normal preview once the still frame is captured.
                    unlockFocus();
                }
            };

            // Discards pending and in-flight requests, which also clears the repeating preview;
            // unlockFocus restarts it afterwards.
            mCaptureSession.abortCaptures();
            mCaptureSession.capture(mPictureRequestBuilder.build(), captureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            Log.w("CameraCaptureManager2", "", e);
        }
    }

    /**
     * Unlock the focus. This method should be called when still image capture sequence is
     * finished.
     */
    public final void unlockFocus() {
        try {
            // Reset the auto-focus trigger
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);

            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback,
                    mBackgroundHandler);

            // After this, the camera will go back to the normal state of preview.
            mState = 0;

            // Restart the repeating preview, without one-shot triggers.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback,
                    mBackgroundHandler);

        } catch (CameraAccessException e) {
            Log.w("CameraCaptureManager2", "", e);
        } catch (IllegalStateException e) {
            Log.w("CameraCaptureManager2", "", e);
        }
    }

    public CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {

        public final void updateAFState(
                final CameraCaptureSession session,
                final CaptureRequest request,
                final CaptureResult result) {
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            // Only changes count; for example, FOCUSED_LOCKED reported on many frames completes a
            // request once.
            if (null != afState && afState != mLatestAfState) {

                mLatestAfState = afState;
                // a settled focus state completes the pending auto focus request
                if (afState == CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED
                        || afState == CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                        || afState == CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED
                        || afState == CameraMetadata.CONTROL_AF_STATE_PASSIVE_UNFOCUSED) {
                    // Completion runs on mHandler rather than the callback thread; nulling
                    // afterwards ensures each request completes once.
                    mHandler.post(() -> {
                        if (null != mPendingAutoFocus) {
                            mPendingAutoFocus.doCaptureCompleted(session, request, result);
                            mPendingAutoFocus = null;
                        }
                    });
                }
            }
        }
        public final void processCapture(CaptureResult result) {
            switch (mState) {
                case 0: {
                    // We have nothing to do when the camera preview is working normally.
                    break;
                }
                case 1: {
                    // If we got a message cause we requested an auto focus.
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    // A missing or inactive focus state, as on devices without autofocus, skips
                    // straight to capture.
                    if (null == afState || CaptureResult.CONTROL_AF_STATE_INACTIVE == afState.intValue()) {
                        captureStillPicture();
                    } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState.intValue()
                            || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState.intValue()) {
                        // CONTROL_AE_STATE can be null on some devices
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        // Exposure that is already converged, or not reported, needs no
                        // precapture.
                        if (aeState == null ||
                                aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                            captureStillPicture();
                        } else {
                            runPrecaptureSequence();
                        }
                    }
                    break;
                }
                case 2: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // Waits until exposure reports that precapture has begun or that flash is
                    // needed, then waits for it to end.
                    if (aeState == null ||
                            aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                            aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        mState = 3;
                    }
                    break;
                }
                case 3: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // Any state other than PRECAPTURE means metering has finished, so the picture
                    // is taken.
                    if (aeState == null ||
                            aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        captureStillPicture();
                    }
                    break;
                }
            }
        }

        @Override
        public void onCaptureProgressed(final CameraCaptureSession session,
                                        final CaptureRequest request,
                                        final CaptureResult partialResult) {
            // Partial results drive both focus tracking and the state machine, so transitions need
            // not wait for complete results.
            updateAFState(session, request, partialResult);

            processCapture(partialResult);
        }

        @Override
        public void onCaptureCompleted(final CameraCaptureSession session,
                                       final CaptureRequest request,
                                       final TotalCaptureResult result) {
            updateAFState(session, request, result);

            processCapture(result);
        }

    };
}
