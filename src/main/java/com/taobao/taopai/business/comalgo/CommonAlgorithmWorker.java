/*
 * Runs an image-algorithm engine (a MediaChainEngine with an AlgoInterface on top of it) on its
 * own HandlerThread and hands the engine's results to a listener on the main thread. The
 * constructor starts the thread and queues engine setup first. Every public call is posted to that
 * same looper, so calls run one at a time, in the order they were made, and only after setup.
 * openAlgorithms stores a group id, and later input updates and closeAlgorithms use it. Results
 * come back through the two onCallBack methods, which move to the main looper before they notify
 * the listener and record a stat.
 */
package com.taobao.taopai.business.comalgo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.android.config.DebugConfig;
import com.taobao.android.librace.AlgoInterface;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.exception.InitializationException;
import com.taobao.taopai.business.common.TPBusinessStat;
import com.taobao.taopai.logging.Log;

import java.util.HashMap;
import java.util.List;

public class CommonAlgorithmWorker implements AlgoInterface.CallBackListener {

    private static final String TAG = "CommonAlgorithmWorker";

    private Context mContext;

    private CommonAlgorithmListener mListener;

    private HandlerThread mWorkThread;

    private Handler mWorkHandler;

    private Handler mUIHandler;

    /**
     * Stays -1 until an openAlgorithms task has run on the work thread, so any update or close
     * queued before it passes -1 as the group.
     */
    private int mGroupId = -1;

    private AlgoInterface mAlgoInterface;

    private MediaChainEngine mMediaChainEngine;

    public CommonAlgorithmWorker(Context context, CommonAlgorithmListener listener) {
        mContext = context;
        mListener = listener;
        mUIHandler = new Handler(Looper.getMainLooper());
        mWorkThread = new HandlerThread("Taopai-CommonAlgorithm");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        // Setup runs on the work thread, not the caller's thread, and every later post waits in
        // the queue behind it.
        mWorkHandler.post(() -> initRace());
    }

    private void initRace() {
        try {
            mMediaChainEngine = new MediaChainEngine(mContext, false);
            mAlgoInterface = new AlgoInterface(mMediaChainEngine.getNativeHandle(), this);
        } catch (InitializationException e) {
            if (mListener != null) {
                mListener.onAlgorithmFail(1, "init fail");
            }
            TPBusinessStat.statAlgoResult("race_init", 0, e.getMessage());
        }
    }

    public void closeAlgorithms() {
        mWorkHandler.post(() -> {
            if (mAlgoInterface != null) {
                mAlgoInterface.closeAlg(mGroupId);
            }
        });
    }

    @Override
    public void onCallBack(String name, int errorCode, final Object output) {
        // Output given as an object goes on as its text.
        onCallBack(name, errorCode, output == null ? null : String.valueOf(output));
    }

    @Override
    public void onCallBack(String name, int errorCode, final String result) {
        if (DebugConfig.isDebug()) {
            Log.i(TAG, "onCallBack " + result);
        }
        // Whatever thread the engine calls back on, the listener and the stat always run on the
        // main looper.
        mUIHandler.post(() -> {
            if (mListener != null) {
                mListener.onAlgorithmResult(name, errorCode, result);
            }
            TPBusinessStat.statAlgoResult(name, errorCode, result);
        });
    }

    public void openAlgorithms(final List<String> models) {
        mWorkHandler.post(() -> {
            if (mAlgoInterface != null) {
                mGroupId = mAlgoInterface.openAlg(models);
            }
        });
    }

    public void release() {
        mWorkHandler.post(() -> {
            if (mAlgoInterface != null) {
                mAlgoInterface.release();
            }
            if (mMediaChainEngine != null) {
                mMediaChainEngine.release();
            }
            // quitSafely still runs the messages already due in the queue, but tasks posted after
            // this point are not run.
            mWorkThread.quitSafely();
        });
    }

    public void setParams(String algoType, HashMap<String, String> kv) {
        mWorkHandler.post(() -> {
            if (mAlgoInterface != null) {
                mAlgoInterface.setParams(algoType, kv);
            } else {
                // With no engine, the given params are not applied here; this only retries setup,
                // so the caller has to call setParams again to apply them.
                initRace();
            }
        });
    }

    public void updateAlgInputData(int type, Bitmap bitmap, int frameCount, String secret) {
        mWorkHandler.post(() -> {
            if (mAlgoInterface != null) {
                // The bitmap is converted to RGB on the work thread when the task runs, so it must
                // still be usable then. Each update is followed at once by one runAlg on the same
                // group.
                mAlgoInterface.updateAlgInputData(mGroupId, AlgorithmHelper.bitmap2RGB(bitmap), 0, bitmap.getWidth(),
                    bitmap.getHeight(), 0, type, secret, frameCount, 0, 0);
                mAlgoInterface.runAlg(mGroupId);
            }
        });
    }
}
