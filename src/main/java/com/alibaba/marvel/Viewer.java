package com.alibaba.marvel;

import android.graphics.SurfaceTexture;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.Keep;

import com.alibaba.marvel.impl.MarvelViewWrapper;
import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnErrorListener;
import com.alibaba.marvel.java.OnFirstFrameListener;
import com.alibaba.marvel.java.OnFrameUpdateListener;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnScreenCaptureCallback;
import com.alibaba.marvel.java.OnSeekListener;
import com.alibaba.marvel.java.OnStartListener;
import com.alibaba.marvel.java.OnStopListener;
import com.alibaba.marvel.java.ScaleType;

import java.nio.ByteBuffer;

/**
 * Viewer is a component for playing Marvel Project
 */
@Keep
public class Viewer {
    /**
     * Holding the App and Project keeps them reachable for as long as this viewer uses their
     * native ids.
     */
    private App app;
    private Project project;
    private MarvelViewWrapper wrapper;

    private static final int VIEWER_ACTION_SCREEN_CAPTURE = 1;

    @Keep
    private long nativeAppId = 0;

    @Keep
    private long nativeProjectId = 0;

    /**
     * Non-zero means the native view is live. destroy() checks it and clears it so the teardown
     * runs only once.
     */
    @Keep
    private long nativeViewId = 0;

    @Keep
    private long nativeProviderId = 0;

    /**
     * Cleared together with nativeViewId in destroy(), so both read 0 once the native side is
     * gone.
     */
    @Keep
    private long globalObjCache = 0;

    private OnCompleteListener completeListener = null;
    private OnErrorListener errorListener = null;
    private OnFirstFrameListener firstFrameListener = null;
    private OnFrameUpdateListener frameUpdateListener = null;
    private OnPrepareListener prepareListener = null;
    private OnProgressListener progressListener = null;
    private OnScreenCaptureCallback screenCaptureCallback = null;
    private OnSeekListener seekListener = null;
    private OnStartListener startListener = null;
    private OnStopListener stopListener = null;

    /**
     * The project id must be set before cInit() reads it. The wrapper is built after cInit()
     * because nativeProviderId is only written from native code and is still 0 before then.
     */
    Viewer(long projectId) {
        nativeProjectId = projectId;
        cInit();
        wrapper = new MarvelViewWrapper(nativeProviderId);
    }

    /**
     * A null app throws here. nativeAppId must be set before cInit(), and the wrapper must be
     * built after it, for the same reason as above.
     */
    public Viewer(App app) {
        this.app =app;
        nativeAppId = app.getNativeId();
        cInit();
        wrapper = new MarvelViewWrapper(nativeProviderId);
    }

    /**
     * The size is passed through as given. The SurfaceView and TextureView overloads take no size.
     */
    public void attachTo(final SurfaceTexture surface, final int width, final int height) {
        this.wrapper.setView(surface, width, height);
    }

    public void attachTo(final SurfaceView view) {
        this.wrapper.setView(view);
    }

    public void attachTo(final TextureView view) {
        this.wrapper.setView(view);
    }

    private native void cDestroy();
    private native long cGetCurrentTimeUs();
    private native long cGetDurationUs();
    private native void cInit();
    private native void cPause();
    private native int cPrepare();
    private native void cScreenCapture(int width, int height, OnScreenCaptureCallback callback);
    private native void cSeekTo(long timeUs, int flag);
    private native void cSetAutoStop(long autoStop);
    private native void cSetBackground(int color);
    private native void cSetFrameInterval(int interval);
    private native void cSetProject(long nativeProjectId);
    private native void cSetScaleType(int scaleType);
    private native int cStart();
    private native void cStop();

    /**
     * Recycle the memory of this viewer
     * Do not use this viewer after destroy is called
     * */
    public synchronized void destroy() {
        if (nativeViewId != 0) {
            if (wrapper != null) {
                wrapper.release();
            }
            cDestroy();
            nativeViewId = 0;
            globalObjCache = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.destroy();
    }

    /**
     * Get current time in microseconds
     * */
    public long getCurrentTimeUs() {
        return cGetCurrentTimeUs();
    }

    /**
     * Get duration in microseconds
     * */
    public long getDurationUs() {
        return cGetDurationUs();
    }

    /**
     * Pause the playback of the project
     * */
    public void pause() {
        cPause();
    }

    /**
     * Prepare resources before playback
     * */
    public int prepare() {
        return cPrepare();
    }

    /**
     * Capture a snapshot of the viewing frame
     * The width and height of the snapshot is specified by width and height
     * */
    public void screenCapture(int width, int height, OnScreenCaptureCallback onScreenCaptureCallback) {
        cScreenCapture(width, height, onScreenCaptureCallback);
    }

    /**
     * Seek to the specified time of the source data
     * */
    public void seekTo(long microtime, Const.SeekFlag seekFlag) {
        // A null seekFlag throws before reaching native code.
        cSeekTo(microtime, seekFlag.value());
    }

    /**
     * Playback stops when current time reaches the specified time
     * */
    public void setAutoStop(long microtime) {
        // The time is in microseconds, the same unit as getCurrentTimeUs().
        cSetAutoStop(microtime);
    }

    /**
     * Sets the color of the background
     * */
    public void setBackground(int color) {
        cSetBackground(color);
    }

    public void setFrameInterval(int interval) {
        cSetFrameInterval(interval);
    }

    /**
     * A callback method invoked when playback completes
     * */
    public void setOnCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    /**
     * A callback method invoked when an unexpected occurs
     * cls: The class name of the error happens
     * func: The function name of the error happens
     * code: Error code
     * message: Error message
     * */
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /**
     * A callback method invoked once when the first frame is drawn on the screen
     * */
    public void setOnFirstFrameListener(OnFirstFrameListener listener) {
        firstFrameListener = listener;
    }

    /**
     * A callback method invoked when the viewing frame updates
     * */
    public void setOnFrameUpdateListener(OnFrameUpdateListener listener) {
        frameUpdateListener = listener;
    }

    /**
     * A callback method invoked when the viewer is prepared
     * */
    public void setOnPrepareListener(OnPrepareListener listener) {
        prepareListener = listener;
    }

    /**
     * A callback method invoked when progress property changed
     * */
    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    /**
     * A callback method invoked when seeking
     * */
    public void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    /**
     * A callback method invoked when playback starts
     * */
    public void setOnStartListener(OnStartListener listener) {
        startListener = listener;
    }

    /**
     * A callback method invoked when playback stops
     * */
    public void setOnStopListener(OnStopListener listener) {
        stopListener = listener;
    }

    /**
     * Changes current project with the given one
     * */
    public void setProject(final Project project) {
        // A null project throws after the field has already been replaced. The reference is kept
        // so the project outlives its native id in this viewer.
        this.project = project;
        cSetProject(project.getNativeId());
    }

    /**
     * Sets the scale type of the rendering frame
     * */
    public void setScaleType(ScaleType scaleType) {
        cSetScaleType(scaleType.value());
    }

    /**
     * Make current viewing view start playing the project
     * */
    public int start() {
        return cStart();
    }

    /**
     * Stops the playback of the project
     * */
    public void stop() {
        cStop();
    }

    // Callback methods invoked by JNI side

    @Keep
    private void nativeCallbackComplete() {
        if (this.completeListener != null) {
            this.completeListener.onComplete();
        }
    }

    @Keep
    private void nativeCallbackError(String className, String methodName, int error_type, String msg) {
        if (this.errorListener != null) {
            this.errorListener.onError(className, methodName, error_type, msg);
        }
    }

    @Keep
    private void nativeCallbackFirstFrame() {
        if (this.firstFrameListener != null) {
            this.firstFrameListener.onDraw();
        }
    }

    @Keep
    private void nativeCallbackFrameUpdate() {
        if (this.frameUpdateListener != null) {
            this.frameUpdateListener.onFrameUpdate();
        }
    }

    @Keep
    private void nativeCallbackPrepare() {
        if (this.prepareListener != null) {
            this.prepareListener.onPrepared();
        }
    }

    @Keep
    private void nativeCallbackProgress(float progress) {
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    @Keep
    private void nativeCallbackScreenCapture(int width, int height, ByteBuffer data) {
        if (screenCaptureCallback != null) {
            screenCaptureCallback.onCapture(width, height, data);
        }
    }

    @Keep
    private void nativeCallbackSeek(long timeUs) {
        if (seekListener != null) {
            seekListener.onSeek(timeUs);
        }
    }

    @Keep
    private void nativeCallbackStart() {
        if (startListener != null) {
            startListener.onStart();
        }
    }

    @Keep
    private void nativeCallbackStop() {
        if (this.stopListener != null) {
            this.stopListener.onStop();
        }
    }
}
