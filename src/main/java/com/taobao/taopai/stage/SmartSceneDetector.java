/*
 * Runs a scene-recognition algorithm on a media chain engine and reports to a listener: event 1
 * when a recognizer is created, 2 with each recognition result, and 3 on stop. Detection may be
 * requested before an engine exists. In that case the parameters are kept in a DetectConfig, and
 * setMediaChainEngine creates the recognizer and applies them once the engine arrives. Results
 * arrive through onCallBack and are posted to the main thread before the listener sees them.
 */
package com.taobao.taopai.stage;

import android.os.Handler;
import android.os.Looper;

import com.taobao.android.librace.AlgRecognizeScene;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.taopai.stage.scenedetect.ISmartSceneDetectListener;

public class SmartSceneDetector implements AlgRecognizeScene.CallBackListener {
    public static final int DEFAULT_FREQUENCY = 3;
    public static final int DEFAULT_FRAMES = 20;
    public static final int DEFAULT_THRESHOLD = 90;

    private MediaChainEngine mMediaChainEngine;
    private AlgRecognizeScene mRecognizeScene;
    ISmartSceneDetectListener mDetectListener;
    private Handler mUIHandler;
    private DetectConfig mDetectConfig;

    public SmartSceneDetector() {
        // Bound to the main looper, so results reach the listener on the main thread whatever
        // thread calls onCallBack.
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    private void setDetectConfig(int frequency, int intervalFrames, int threshold) {
        mDetectConfig = new DetectConfig(frequency, intervalFrames, threshold);
    }

    private class DetectConfig {
        public int intervalFrames;
        public int threshold;
        public int frequency;

        public DetectConfig(int frequency, int intervalFrames, int threshold) {
            this.frequency = frequency;
            this.intervalFrames = intervalFrames;
            this.threshold = threshold;
        }
    }

    @Override
    public void onCallBack(final String s) {
        // The listener is read when the posted runnable runs, so one cleared by
        // stopSmartSceneDetect before then receives nothing.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDetectListener != null) {
                    mDetectListener.onDetectEvent(2, s);
                }
            }
        });
    }

    public void setMediaChainEngine(MediaChainEngine mediaChainEngine) {
        mMediaChainEngine = mediaChainEngine;
        // apply a configuration that was requested before the engine was available
        if (mDetectConfig != null) {
            // Releases a recognizer built on an earlier engine before creating one on the new
            // engine.
            if (mRecognizeScene != null) {
                mRecognizeScene.release();
            }
            mRecognizeScene = new AlgRecognizeScene(mMediaChainEngine.getNativeHandle(), this);
            // The threshold is given as a percentage and divided by 100; for example, the default
            // 90 becomes 0.9f.
            mRecognizeScene.setSceneParams(mDetectConfig.intervalFrames, mDetectConfig.threshold / 100.0f, mDetectConfig.frequency);
            if (mDetectListener != null) {
                mDetectListener.onDetectEvent(1, "");
            }
        }
    }

    /**
     * Restarts detection through the listener-only overload. If no engine exists yet, the
     * parameters are stored for setMediaChainEngine. Otherwise they are applied at once to the
     * recognizer just created.
     */
    public void startSmartSceneDetect(int frequency, int intervalFrames, int threshold, ISmartSceneDetectListener detectListener) {
        startSmartSceneDetect(detectListener);
        if (mRecognizeScene == null) {
            setDetectConfig(frequency, intervalFrames, threshold);
        } else {
            mRecognizeScene.setSceneParams(intervalFrames, threshold / 100.0f, frequency);
        }
    }

    /**
     * Stopping first sends event 3 to the previous listener and releases its recognizer. With an
     * engine present, a recognizer is created without scene parameters and event 1 is sent. The
     * listener must not be null in that case, since it is called without a check.
     */
    public void startSmartSceneDetect(ISmartSceneDetectListener listener) {
        if (mRecognizeScene != null) {
            stopSmartSceneDetect();
        }
        mDetectListener = listener;
        if (mMediaChainEngine != null) {
            mRecognizeScene = new AlgRecognizeScene(mMediaChainEngine.getNativeHandle(), this);
            mDetectListener.onDetectEvent(1, "");
        }
    }

    public void stopSmartSceneDetect() {
        // The stop event goes out before the listener is cleared, so the current listener still
        // receives it.
        if (mDetectListener != null) {
            mDetectListener.onDetectEvent(3, "");
        }
        if (mRecognizeScene != null) {
            mRecognizeScene.release();
            mRecognizeScene = null;
        }
        mDetectListener = null;
    }

}
