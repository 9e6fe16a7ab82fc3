/*
 * Receives the remote video stream and the data-channel replies. Each video frame is drawn through
 * OutputDrawer. The first frame after a reset fires the first-render callbacks and a timing stat.
 * Every mDelayTimeFrames-th frame sends a timestamped SEI probe and re-arms a receive timeout.
 * Data-channel JSON is parsed into CloudDataChannelResponse and dispatched by event, and a failed
 * record command is resent once. setDataChannelStream must come before any send; without an input
 * stream only the SEI probe is skipped.
 */
package com.taobao.taopai.business.cloudrender;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.cloudrender.bean.CloudDataChannelResponse;
import com.taobao.taopai.business.cloudrender.bean.CloudRenderSei;
import com.taobao.taopai.business.cloudrender.render.OutputDrawer;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.trtc.api.ITrtcDataStream;
import com.taobao.trtc.api.ITrtcInputStream;
import com.taobao.trtc.api.ITrtcOutputStream;
import com.taobao.trtc.api.TrtcDefines;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ArtcOutputHandler implements ITrtcDataStream.Observer, ITrtcOutputStream.Observer {
    private static final String TAG = "trtc_CloudRender_output";
    private ITrtcDataStream mDataChannelStream;
    /**
     * 请求id 任务集合
     */
    private Map<String, String> mWaitingTasks = new HashMap<>();
    private IFirstFrameListener mFirstFrameListener;
    ICloudRenderStateListener mRenderStateListener;
    private OutputDrawer mOutputDrawer;
    private ITrtcInputStream mInputStream;
    private String mStreamId;
    private int mFrameRate;
    private long mLastFrameRateTime;
    private int mFrameLogCount;
    /**
     * Read once at construction. It must be nonzero, because onVideoFrame takes the frame count
     * modulo it.
     */
    private final int mDelayTimeFrames;
    private boolean mIsFirstRender = false;
    private long mStreamStartTime;
    /**
     * Maps each SEI probe id to its send time. The map is cleared once it holds more than 100
     * entries, so a probe sent before a clear no longer matches when it returns.
     */
    private Map<String, Long> mSeiMap = new HashMap<>();
    /**
     * Re-armed on every probe frame, so it fires only when no probe frame arrives within the
     * receive timeout. It then reports error 4 to the listener and to the stats.
     */
    private Runnable mTimeOutCheck = new Runnable() {
        @Override
        public void run() {
            if (mRenderStateListener != null) {
                mRenderStateListener.onStreamError(4, "auto timeout");
            }
            CloudRenderStat.statError(4, "", "connect timeout");
        }
    };

    public ArtcOutputHandler(OutputDrawer outputDrawer, IFirstFrameListener firstFrameListener) {
        mOutputDrawer = outputDrawer;
        mFirstFrameListener = firstFrameListener;
        mDelayTimeFrames = OrangeUtil.getCloudRenderDelayCount();
    }

    private void checkAndReSend(CloudDataChannelResponse responseData) {
        if (responseData == null || responseData.context == null) {
            return;
        }

        // The entry is removed before the code is checked, and sendData does not put it back. A
        // second failed reply for the same id therefore finds nothing, so the message is resent at
        // most once.
        final String originData = mWaitingTasks.remove(responseData.context.mIdentifier);
        if (responseData.code != 0) {
            if (originData != null) {
                sendData(originData);
            }
            CloudRenderStat.statError(7, String.valueOf(responseData.code), originData);
        }

        if (mRenderStateListener != null) {
            mRenderStateListener.onEventResult(responseData.event, responseData.code, responseData.message);
        }
    }

    private void handleControlMsg(CloudDataChannelResponse data) {
        final String event = data.event;
        switch (event) {
            case "recordStart":
            case "recordStop":
                checkAndReSend(data);
                break;
            case "recordDurationChange":
                reportRecordDuration(data);
                break;
            case "raceErrorCode":
                notifyRaceError(data);
                break;
            default:
                break;
        }
    }

    private void monitorDelay() {
        if (mInputStream == null) {
            return;
        }

        final boolean on = OrangeUtil.isCloudRenderStatDelayOpen();
        if (!on) {
            return;
        }

        // The id joins the stream id and frame count, e.g. "s1_60". The time is this device's
        // elapsedRealtime, which onVideoSei compares against when the probe returns.
        CloudRenderSei sendId = new CloudRenderSei(mStreamId + "_" + mFrameLogCount, SystemClock.elapsedRealtime());
        if (mSeiMap.size() > 100) {
            mSeiMap.clear();
        }
        mSeiMap.put(sendId.id, sendId.time);

        String seiMessage = JSON.toJSONString(sendId);
        mInputStream.inputSei(seiMessage, false);
    }

    private void notifyRaceError(CloudDataChannelResponse data) {
        String dataString = data.data;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dataString);
            // optInt and optString give 0 and an empty string for missing keys. The listener is
            // not null-checked here because onDataFrame only dispatches when a listener is set.
            int errorCode = jsonObject.optInt("code");
            String errorMsg = jsonObject.optString("desc");
            mRenderStateListener.onStreamError(errorCode, errorMsg);
            CloudRenderStat.statError(3, String.valueOf(errorCode), errorMsg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportRecordDuration(CloudDataChannelResponse data) {
        String dataString = data.data;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dataString);
            int duration = jsonObject.optInt("duration");
            mRenderStateListener.onRecordTimeChange(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendData(String data) {
        TrtcDefines.TrtcDataFrame dataFrame = new TrtcDefines.TrtcDataFrame();
        dataFrame.data = data.getBytes();
        mDataChannelStream.sendDataFrame(dataFrame);
    }

    public void destroy() {
        // Drops the SEI probes and cancels any pending receive timeout; mWaitingTasks and the
        // frame counters keep their values.
        mSeiMap.clear();
        UIPoster.removeCallbacks(mTimeOutCheck);
    }

    public void markStreamStartTime(long streamStartTime) {
        mStreamStartTime = streamStartTime;
    }

    public void onDataChannelAvailable() {
        Log.i(TAG, "onDataChannelAvailable");
        if (mRenderStateListener != null) {
            // The listener is checked again inside the posted task because it may be set to null
            // before the task runs.
            UIPoster.post(() -> {
                if (mRenderStateListener != null) {
                    mRenderStateListener.onCreateSuccess(mStreamId);
                }
            });
        }
    }

    public void onDataChannelUnavailable() {
        Log.i(TAG, "onDataChannelUnavailable");
    }

    public void onDataFrame(TrtcDefines.TrtcDataFrame dataFrame) {
        String logMsg;
        // A missing listener is handled like a missing payload: the frame is only logged, not
        // parsed.
        if (dataFrame == null || dataFrame.data == null || mRenderStateListener == null) {
            logMsg = "data channel onDataFrame data is null";
        } else {
            String message = new String(dataFrame.data);
            CloudDataChannelResponse responseData;
            try {
                responseData = com.alibaba.fastjson.JSON.parseObject(message, CloudDataChannelResponse.class);
                if (responseData != null) {
                    handleControlMsg(responseData);
                } else {
                    Log.e(TAG, "data channel parse data error ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            logMsg = "data channel onDataFrame " + message;
        }
        Log.i(TAG, logMsg);
    }

    public void onVideoFrame(TrtcDefines.TrtcVideoFrame videoFrame) {
        mOutputDrawer.renderRemote(videoFrame);
        if (!mIsFirstRender) {
            mLastFrameRateTime = SystemClock.elapsedRealtime();
            mIsFirstRender = true;
            // onFirstFrameShow is called inside this block, so without a render-state listener the
            // first-frame listener is not called either.
            if (mRenderStateListener != null) {
                UIPoster.post(() -> {
                    if (mRenderStateListener != null) {
                        mRenderStateListener.onFirstRenderData();
                    }
                    mFirstFrameListener.onFirstFrameShow();
                });
            }

            // Needs markStreamStartTime first. E.g. a start at 5 000 ms and a first frame at 5 420
            // ms gives 420 ms.
            long firestFrameTime = SystemClock.elapsedRealtime() - mStreamStartTime;
            CloudRenderStat.statPerformance(1, firestFrameTime);

            Log.i(TAG, "firstRenderTime = " + firestFrameTime);
        }

        // mFrameLogCount starts at 0. With a delay count of 30, the probe and timeout run on
        // frames 0, 30, 60 and so on, starting with the first frame.
        if ((mFrameLogCount % mDelayTimeFrames) == 0) {
            monitorDelay();

            UIPoster.removeCallbacks(mTimeOutCheck);
            UIPoster.postDelayed(mTimeOutCheck, OrangeUtil.getCloudRenderReceiveTimeTout());

            Log.i(TAG, "onVideoFrame " + videoFrame.width + ", height " + videoFrame.height);
        }

        mFrameRate++;
        mFrameLogCount++;
        // Frames are counted in windows of just over one second, starting at the first render; at
        // the end of each window the count is reported as stat 3 and reset.
        if (SystemClock.elapsedRealtime() - mLastFrameRateTime > 1000) {
            mLastFrameRateTime = SystemClock.elapsedRealtime();
            CloudRenderStat.statPerformance(3, mFrameRate);
            mFrameRate = 0;
        }
    }

    public void onVideoSei(String data) {
        try {
            CloudRenderSei receiveId = com.alibaba.fastjson.JSON.parseObject(data, CloudRenderSei.class);
            // Only ids this handler sent are measured. The time field is the local send time, so
            // the result is the full round trip, e.g. sent at 10 000 ms and back at 10 180 ms
            // gives 180 ms.
            if (mSeiMap.containsKey(receiveId.id)) {
                long delayTime = SystemClock.elapsedRealtime() - receiveId.time;
                Log.i(TAG, "sei delay time = " + delayTime + "ms");
                CloudRenderStat.statPerformance(2, delayTime);
                if (mRenderStateListener != null) {
                    mRenderStateListener.onFrameDelay(delayTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "onVideoSei receive " + data);
    }

    /**
     * The next frame goes through the first-frame path again, which restarts the frame-rate
     * window; mFrameLogCount keeps counting.
     */
    public void resetFirstRender() {
        mIsFirstRender = false;
    }

    public void sendDataChannelAction(String id, String message) {
        // Stored before sending so that a failed reply carrying this id can resend the same
        // message.
        mWaitingTasks.put(id, message);
        sendData(message);
        Log.i(TAG, "sendDataChannelAction " + message);
    }

    public void setDataChannelStream(ITrtcDataStream dataChannelStream) {
        mDataChannelStream = dataChannelStream;
    }

    public void setInputStream(ITrtcInputStream inputStream) {
        mInputStream = inputStream;
    }

    public void setRenderStateListener(ICloudRenderStateListener renderStateListener) {
        mRenderStateListener = renderStateListener;
    }

    public void setStreamId(String mStreamId) {
        this.mStreamId = mStreamId;
    }


    public interface IFirstFrameListener {
        void onFirstFrameShow();
    }


}
