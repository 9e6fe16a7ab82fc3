/*
 * Drives a still-picture sequence on a Camera2 session and reports auto-focus progress from the
 * results of the repeating preview. takePicture starts a chain of stages: an AF lock trigger, then
 * an AE precapture trigger, then the still capture, then an AF cancel. Each trigger is a single
 * capture built from the shared preview builder, and the step object held in mCurrentStep decides
 * when to advance. The manager is itself a CaptureCallback; each result it gets first updates the
 * AF and scene-change state and is then handed to the current step until that step's deadline
 * passes. Auto-focus completion and scene-change callbacks are posted to mHandler.
 */
package com.taobao.taopai.camera.v2r1;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.taobao.taopai.camera.Camera2Support;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.media.camera.CameraController.AutoFocusListener;
import com.taobao.tixel.function.PairConsumer;
import com.taobao.tixel.log.Logger;

import java.util.concurrent.Callable;

import static android.hardware.camera2.CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE;
import static android.hardware.camera2.CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START;
import static android.hardware.camera2.CameraMetadata.CONTROL_AE_STATE_CONVERGED;
import static android.hardware.camera2.CameraMetadata.CONTROL_AE_STATE_FLASH_REQUIRED;
import static android.hardware.camera2.CameraMetadata.CONTROL_AE_STATE_PRECAPTURE;
import static android.hardware.camera2.CameraMetadata.CONTROL_AE_STATE_SEARCHING;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_SCENE_CHANGE_DETECTED;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_ACTIVE_SCAN;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_PASSIVE_SCAN;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_STATE_PASSIVE_UNFOCUSED;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_CANCEL;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_IDLE;
import static android.hardware.camera2.CameraMetadata.CONTROL_AF_TRIGGER_START;
import static android.hardware.camera2.CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER;
import static android.hardware.camera2.CaptureRequest.CONTROL_AF_TRIGGER;
import static android.hardware.camera2.CaptureResult.CONTROL_AF_SCENE_CHANGE;
import static android.hardware.camera2.CaptureResult.CONTROL_AF_STATE;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraCaptureManager2 extends CaptureCallback {

    private static final String TAG = "CameraCaptureManager2";

    /**
     * Invoked on mHandler once a result reports a locked or passive AF state after autoFocus
     * registered a request; the client listener is passed through so the implementer can report
     * the outcome.
     */
    public interface PendingAutoFocusCallback {

        /**
         * @param session Current capture session
         * @param request Request that triggers the focus completion, may be null
         * @param result result that triggers the focus completion, may be null
         * @param client the listener that was passed to autoFocus()
         */
        void onAutoFocusComplete(
            @NonNull CameraCaptureSession session, CaptureRequest request, CaptureResult result, AutoFocusListener client);
    }

    private static final int STATE_PREVIEW = 0;

    private static final int STATE_WAITING_LOCK = 1;

    private static final int STATE_WAITING_PRECAPTURE = 2;

    private static final int STATE_WAITING_NON_PRECAPTURE = 3;

    private static final int STATE_PICTURE_TAKEN = 4;

    /**
     * Bit flags combined in updateAFState to tell the posted runnable which events one result
     * carried; both can be set at once.
     */
    private static final int CHANGE_AF_STATE_BIT = 0x2;

    private static final int CHANGE_SCENE_BIT = 0x1;

    /**
     * Starts at -1, a value no AF state takes, so the first result is counted as an AF state
     * change.
     */
    private int mLatestAfState = -1;

    /**
     * Handler on which capture callbacks are delivered, off the UI thread.
     */
    private Handler mBackgroundHandler;

    private final Tracker mTracker;

    /**
     * Runs the auto-focus completion and scene-change callbacks; mPendingAutoFocus is read and
     * cleared inside runnables posted here.
     */
    private Handler mHandler;

    private CameraCaptureSession mCaptureSession;

    /**
     * Called anew for each still capture, so each picture gets a freshly built request; an
     * exception it throws is caught in captureStillPicture.
     */
    private Callable<CaptureRequest.Builder> mPictureRequestBuilder;

    /**
     * Also built for the trigger requests: enqueueCaptureStep sets a trigger key on it for one
     * build and then resets that key to idle.
     */
    private CaptureRequest.Builder mPreviewRequestBuilder;

    /**
     * Step whose request was sent last; null before any sequence and after unlockFocus, which ends
     * the chain. Results reaching onCaptureCompleted are forwarded only to this step.
     */
    private Step mCurrentStep;

    /**
     * At most one auto-focus request waits at a time; it is completed in updateAFState or
     * cancelled by autoFocus and release.
     */
    private PendingAutoFocus mPendingAutoFocus;

    private PairConsumer<CaptureRequest, CaptureResult> mSceneChangeDetectedCallback;

    public CameraCaptureManager2(CaptureRequest.Builder previewBuilder, Callable<CaptureRequest.Builder> stillBuilder,
        CameraCaptureSession session, Handler handler, Handler backgroundHandler, Tracker tracker) {
        mPreviewRequestBuilder = previewBuilder;
        mPictureRequestBuilder = stillBuilder;
        mCaptureSession = session;
        mHandler = handler;
        mBackgroundHandler = backgroundHandler;
        mTracker = tracker;
    }

    /**
     * Capture a still picture. On failure the focus is unlocked again.
     */
    private void captureStillPicture() {
        try {
            // With the optimize switch on, the repeating request is stopped and in-flight captures
            // are aborted before the still request is sent.
            if (isOpenOptimize()){
                mCaptureSession.stopRepeating();
                mCaptureSession.abortCaptures();
            }
            CaptureRequest.Builder captureBuilder = mPictureRequestBuilder.call();
            StillCaptureStep step = new StillCaptureStep();
            mCaptureSession.capture(captureBuilder.build(), step, mBackgroundHandler);
            mCurrentStep = step;
        } catch (Exception e) {
            // Any failure, including one from the builder callable, still sends the AF cancel so
            // focus is not left locked.
            mTracker.sendError(e);
            unlockFocus();
        }

    }

    /**
     * Sends one request from the preview builder with key set to value, records step as current
     * and gives it a deadline of now plus getTimeOut. The finally block resets key to restore so
     * later builds carry the idle trigger and do not fire it again; it runs even when capture
     * throws, in which case mCurrentStep is unchanged and the exception reaches the caller, which
     * falls back to its next stage. A null step ends the chain.
     */
    private void enqueueCaptureStep(Step step, CaptureRequest.Key<Integer> key, int value, int restore) throws CameraAccessException {
        Logger.info(TAG, "capture step: " + step);
        try {
            mPreviewRequestBuilder.set(key, value);
            mCaptureSession.capture(mPreviewRequestBuilder.build(), step, mBackgroundHandler);
            mCurrentStep = step;
            if (step != null) {
                // Example: optimize switch off and uptime 10000 ms give a deadline of 11000; the
                // first result at or after 11000 calls onDeadlineReached.
                step.setDeadline(SystemClock.uptimeMillis() + getTimeOut());
            }
        } finally {
            mPreviewRequestBuilder.set(key, restore);
        }
    }

    /**
     * Milliseconds a trigger step may wait for its wanted state before onDeadlineReached forces
     * the next stage.
     */
    private long getTimeOut() {
        if (isOpenOptimize()){
            return 500;
        }
        return 1000;
    }

    /**
     * Both remote switches must be on; the check is made on every call, so each stage reads the
     * current setting.
     */
    private boolean isOpenOptimize() {
        return TpSdkOrangeHelper.isOpenCameraOptimize() && TpSdkOrangeHelper.isInCameraOptimizeWhiteList();
    }

    /**
     * Run the precapture sequence for capturing a still image, or capture directly
     * if auto exposure precapture cannot be triggered.
     */
    private void runPrecaptureSequence() {
        // Without support for the AE precapture trigger the still picture is taken at once; if
        // sending the trigger throws, the error is reported and control falls through to the same
        // direct capture.
        if (Camera2Support.canTriggerPrecaptureAutoExposure(mPreviewRequestBuilder)) {
            try {
                enqueueCaptureStep(new AutoExposureStep(), CONTROL_AE_PRECAPTURE_TRIGGER, CONTROL_AE_PRECAPTURE_TRIGGER_START, CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
                return;
            } catch (Exception e) {
                mTracker.sendError(e);
            }
        }
        captureStillPicture();
    }

    /**
     * Unlock the focus. This method should be called when still image capture sequence is
     * finished.
     */
    private void unlockFocus() {
        try {
            // Passes a null step, so mCurrentStep becomes null and later results drive no step.
            enqueueCaptureStep(null, CONTROL_AF_TRIGGER, CONTROL_AF_TRIGGER_CANCEL, CONTROL_AF_TRIGGER_IDLE);
        } catch (Exception e) {
            mTracker.sendError(e);
        }
    }

    /**
     * Compares the AF state of each result with the last one and, on API 28 and later, checks the
     * scene-change flag; work is posted to mHandler only when one of them changed. A missing AF
     * state reads as 0. Example, with no scene change: results with AF states 0, 3, 3, 2 post for
     * the first, second and fourth only.
     */
    private void updateAFState(
        final CameraCaptureSession session, final CaptureRequest request, final CaptureResult result) {
        int changes;
        final int afState;
        afState = Camera2Support.getInteger(result, CaptureResult.CONTROL_AF_STATE, 0);

        if (afState != mLatestAfState) {
            mLatestAfState = afState;
            changes = CHANGE_AF_STATE_BIT;
        } else {
            changes = 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (CONTROL_AF_SCENE_CHANGE_DETECTED == Camera2Support.getInteger(result, CONTROL_AF_SCENE_CHANGE, 0)) {
                changes |= CHANGE_SCENE_BIT;
            }
        }
        if (changes != 0) {
            final int finalChanges = changes;
            // The runnable captures afState and the change bits as finals, so it acts on this
            // result even if later results arrive before it runs.
            mHandler.post(() -> {
                if ((finalChanges & CHANGE_AF_STATE_BIT) != 0) {
                    // A pending auto-focus completes on a locked state or any passive state; the
                    // inactive and active-scan states keep it waiting.
                    switch (afState) {
                        case CONTROL_AF_STATE_FOCUSED_LOCKED:
                        case CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                        case CONTROL_AF_STATE_PASSIVE_SCAN:
                        case CONTROL_AF_STATE_PASSIVE_FOCUSED:
                        case CONTROL_AF_STATE_PASSIVE_UNFOCUSED: {
                            if (null != mPendingAutoFocus) {
                                mPendingAutoFocus.doCaptureCompleted(session, request, result);
                                // Cleared after the call so one auto-focus request is answered
                                // once.
                                mPendingAutoFocus = null;
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }

                if ((finalChanges & CHANGE_SCENE_BIT) != 0) {
                    if (null != mSceneChangeDetectedCallback) {
                        mSceneChangeDetectedCallback.accept(request, result);
                    }
                }
            });
            mLatestAfState = afState;
        }
    }


    /**
     * Registers a pending auto focus, cancelling any previous one.
     */
    public void autoFocus(
        final CameraController client,
        final AutoFocusListener autoFocusCallback,
        final PendingAutoFocusCallback pendingAutoFocusCallback) {
        // A request still waiting gets cancel(), so its listener receives onAutoFocus(false)
        // before the new request replaces it.
        if (null != mPendingAutoFocus) {
            mPendingAutoFocus.cancel();
            mPendingAutoFocus = null;
        }
        mPendingAutoFocus = new PendingAutoFocus(client, autoFocusCallback, pendingAutoFocusCallback);
    }

    /**
     * Returns the manager itself, so the results passed to this callback reach onCaptureCompleted
     * and drive the steps.
     */
    public CaptureCallback getCaptureCallback() {
        return this;
    }

    /**
     * A result is forwarded to the current step only before its deadline and only once the step's
     * own request has started; at or past the deadline onDeadlineReached is called whether or not
     * the step started.
     */
    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        updateAFState(session, request, result);
        if (mCurrentStep != null) {
            if (SystemClock.uptimeMillis() < mCurrentStep.getDeadline()) {
                if (mCurrentStep.isStarted()) {
                    mCurrentStep.onRepeatedCaptureCompleted(request, result);
                }
            } else {
                Logger.error(TAG, "capture step deadline reached: " + mCurrentStep);
                mCurrentStep.onDeadlineReached();
            }
        }
    }

    /**
     * Cancels a waiting auto-focus so its listener receives a false result; the capture step chain
     * is left as it is.
     */
    public void release() {
        if (null != mPendingAutoFocus) {
            mPendingAutoFocus.cancel();
            mPendingAutoFocus = null;
        }
    }

    public void setOnSceneChangeCallback(PairConsumer<CaptureRequest, CaptureResult> pairConsumer) {
        mSceneChangeDetectedCallback = pairConsumer;
    }

    /**
     * Initiate a still image capture.
     */
    public void takePicture() {
        // With the optimize switch on, focus lock and precapture are skipped and the still picture
        // is taken straight away.
        if (isOpenOptimize()){
            captureStillPicture();
            return;
        }
        // Each stage that cannot start falls to the next one: AF lock, then AE precapture, then
        // the still capture.
        if (Camera2Support.canTriggerAutoFocus(mPreviewRequestBuilder)) {
            // First, lock focus
            try {
                enqueueCaptureStep(new LockFocusStep(), CONTROL_AF_TRIGGER, CONTROL_AF_TRIGGER_START, CONTROL_AF_TRIGGER_IDLE);
                return;
            } catch (Exception e) {
                mTracker.sendError(e);
            }
        }
        // Focus could not be locked, just try the precapture
        runPrecaptureSequence();
    }

    /**
     * Holds one auto-focus request; once cancelled it ignores a later completion, so its listener
     * gets false from cancel or the outcome through the pending callback, not both.
     */
    private class PendingAutoFocus {
        private boolean cancelled;

        private final PendingAutoFocusCallback pendingAutoFocusCallback;

        private final AutoFocusListener callback;

        private final CameraController client;

        PendingAutoFocus(CameraController client, AutoFocusListener callback, PendingAutoFocusCallback pendingAutoFocusCallback) {
            this.client = client;
            this.callback = callback;
            this.pendingAutoFocusCallback = pendingAutoFocusCallback;
        }

        private void doCaptureCompleted(
            CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
            if (cancelled) {
                return;
            }
            if (null != pendingAutoFocusCallback) {
                pendingAutoFocusCallback.onAutoFocusComplete(session, request, result, callback);
            }
        }

        public void cancel() {
            cancelled = true;
            if (null != callback) {
                callback.onAutoFocus(false, client);
            }
        }
    }

    /**
     * Base of the chain's steps: it is the callback of its own single request, which marks it
     * started, and it receives later results through onRepeatedCaptureCompleted. Both hooks do
     * nothing here.
     */
    private class Step extends CaptureCallback {

        private long mDeadline;

        private boolean mStarted;

        /**
         * True only while this step has started and no later step has replaced it, so callbacks of
         * an old request are ignored.
         */
        boolean isActive() {
            return mStarted && this == mCurrentStep;
        }

        boolean isStarted() {
            return mStarted;
        }

        public long getDeadline() {
            return mDeadline;
        }

        public void setDeadline(long mDeadline) {
            this.mDeadline = mDeadline;
        }

        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            mStarted = true;
        }

        void onRepeatedCaptureCompleted(CaptureRequest request, CaptureResult result) {
        }

        void onDeadlineReached() {
        }

    }

    /**
     * Whether the still capture succeeds or fails, focus is released, provided this step is still
     * current.
     */
    private class StillCaptureStep extends Step {

        void doNextIfActive() {
            if (isActive()) {
                unlockFocus();
            }
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            doNextIfActive();
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            doNextIfActive();
        }

    }

    /**
     * Moves to the AE precapture once AF reports a locked state, focused or not, or when the
     * deadline passes.
     */
    private class LockFocusStep extends Step {

        void doNext() {
            runPrecaptureSequence();
        }

        @Override
        void onRepeatedCaptureCompleted(@NonNull CaptureRequest request, @NonNull CaptureResult result) {
            int afStateNumber = Camera2Support.getInteger(result, CONTROL_AF_STATE, 0);
            Logger.info(TAG, "LockFocusStep AF State = " + afStateNumber);
            if (afStateNumber == CONTROL_AF_STATE_FOCUSED_LOCKED || afStateNumber == CONTROL_AF_STATE_NOT_FOCUSED_LOCKED ) {
                doNext();
            }else if (afStateNumber == CONTROL_AF_STATE_ACTIVE_SCAN) {
                if (isOpenOptimize()) {
                    doNext();
                }
            }
        }

        @Override
        void onDeadlineReached() {
            doNext();
        }
    }

    /**
     * Takes the still picture once AE has converged or reports flash required, when the trigger
     * request fails, or at the deadline.
     */
    private class AutoExposureStep extends Step {

        void doNext() {
            captureStillPicture();
        }

        @Override
        void onRepeatedCaptureCompleted(@NonNull CaptureRequest request, @NonNull CaptureResult result) {
            int aeState = Camera2Support.getInteger(result, CaptureResult.CONTROL_AE_STATE, 0);
            int aeMode = Camera2Support.getInteger(result, CaptureResult.CONTROL_AE_MODE, 0);
            Logger.formatInfo(TAG, "AE step: aeState=%d aeMode=%d", aeState, aeMode);
            // Precapture and searching mean AE is still working; only the optimize switch skips
            // that wait.
            if (aeState == CONTROL_AE_STATE_PRECAPTURE || aeState == CONTROL_AE_STATE_SEARCHING) {
                if (isOpenOptimize()){
                    Logger.info(TAG, "go next capture , AE State = CONTROL_AE_STATE_PRECAPTURE");
                    doNext();
                }
            } else if (aeState == CONTROL_AE_STATE_CONVERGED || aeState == CONTROL_AE_STATE_FLASH_REQUIRED) {
                doNext();
            }
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            // Checked so a failure arriving after the step was replaced does not start a second
            // still capture.
            if (isActive()) {
                doNext();
            }
        }

        @Override
        void onDeadlineReached() {
            doNext();
        }
    }

}
