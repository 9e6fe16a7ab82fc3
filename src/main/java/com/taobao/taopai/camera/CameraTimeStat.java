/*
 * Sends camera timing events to a Tracker. One event is the delay from construction to the first
 * preview start, tagged with whether it is the first such report in the process. The other is the
 * latency of each picture capture, tagged with the camera name.
 */
package com.taobao.taopai.camera;

import android.os.SystemClock;

import com.taobao.taopai.tracking.Tracker;

public class CameraTimeStat {
    private static final String EVENT_CAMERA_TIME = "camera_time";
    private static final String EVENT_TAKE_PIC_TIME = "take_pic_time";
    private static final String KEY_IS_FIRST = "is_first";
    private static final String KEY_CAMERA_NAME = "camera_name";
    /**
     * Static, so is_first is "1" only for the first instance in the process that reports a preview
     * start.
     */
    private static boolean mIsFirst = true;
    private Tracker mTracker;
    private long mStartTimeMs;
    private boolean mStatedStartTime = false;

    public CameraTimeStat(Tracker tracker) {
        mTracker = tracker;
        mStartTimeMs = SystemClock.elapsedRealtime();
    }

    public void statPreviewStart() {
        // Reports once per instance. Example: built at 5000 ms, preview at 5420 ms sends "420".
        if(!mStatedStartTime) {
            mStatedStartTime = true;
            long costTime = SystemClock.elapsedRealtime() - mStartTimeMs;
            mTracker.sendCustomEvent(EVENT_CAMERA_TIME, String.valueOf(costTime),KEY_IS_FIRST, mIsFirst ? "1" : "0");
            mIsFirst = false;
        }
    }

    public void statTakePicTime(String cameraName, long takePicTimeCost) {
        mTracker.sendCustomEvent(EVENT_TAKE_PIC_TIME, String.valueOf(takePicTimeCost),KEY_CAMERA_NAME,cameraName);
    }
}
