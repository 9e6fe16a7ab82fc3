/*
 * Measures face-detection cost while sitting in front of another DetectListener: every begin and
 * end callback is forwarded to next first. Then, while collection is active, the time between each
 * begin and its end is summed and counted over a slice of at least 1000 ms. start() activates
 * collection, registers a listener and arms a 1500 ms timeout on a Handler bound to the
 * constructing thread's looper. The first active detect begin cancels that timeout; when a slice
 * ends, listeners get the accumulated time and count and collection stops, whereas a timeout that
 * fires first delivers an empty FaceCollectorInfo.
 */
package com.taobao.taopai.business.session;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.taobao.tixel.detect.ConfiguredDetector;
import com.taobao.tixel.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceDetectCollector implements Handler.Callback, ConfiguredDetector.DetectListener
{
    private static final String TAG = "FaceDetectCollector";

    /**
     * time out
     */
    public static final long FACE_DETECT_TIMEOUT = 1500;
    /**
     * time out what
     */
    public static final int FACE_DETECT_TIMEOUT_WHAT = 110;

    /**
     * Downstream listener, called before any bookkeeping in both callbacks.
     */
    private final ConfiguredDetector.DetectListener next;

    /**
     * slice duration
     */
    private long frameDetectSliceDuration = 1000;
    /**
     * face detect start timestamp
     */
    private long frameDetectStartTimestamp;
    /**
     * slice timestamp
     */
    private long frameDetectSliceTimestamp;
    /**
     * slice time accumulator
     */
    private long frameDetectTimeAccu;
    /**
     * slice counter
     */
    private int frameDetectCounter;
    /**
     * actived
     */
    private AtomicBoolean mActived = new AtomicBoolean(false);

    private List<OnFaceCollectorListener> mOnFaceCollectorListeners = new CopyOnWriteArrayList<>();

    /**
     * once detected begin
     */
    private AtomicBoolean mOnceDetectBegin = new AtomicBoolean(false);

    /**
     * is init slice timestamp
     */
    private boolean mIsInitSliceTimestamp = false;

    /**
     * handler
     */
    private Handler mHandler = new Handler(this);

    public FaceDetectCollector(ConfiguredDetector.DetectListener next)
    {
        this.next = next;
    }

    /**
     * finish frame detect slice
     */
    private void finishFrameDetectSlice(long timestamp)
    {
        // Checked only at the next detect begin, so a slice closes at the first begin at least
        // 1000 ms after it started. Example: begins at 0, 400, 800 and 1100 ms, each end 30 ms
        // later; at 1100 delta is 1100, so time 90 and count 3 are reported. The 1100 detection
        // itself is not counted, since collection is then inactive.
        long delta = timestamp - frameDetectSliceTimestamp;
        if (delta >= frameDetectSliceDuration)
        {
            onFrameDetectBatchEnd(delta);

            // reset
            mIsInitSliceTimestamp = false;
            // Clearing the init flag makes the next active begin restart the slice clock.
            frameDetectTimeAccu = 0;
            frameDetectCounter = 0;
        }
    }

    private static long nowMillis()
    {
        // uptimeMillis is monotonic, so wall-clock changes do not distort durations.
        return SystemClock.uptimeMillis();
    }

    /**
     * on frame detect batch end
     */
    private void onFrameDetectBatchEnd(long duration)
    {
        // Total milliseconds across the slice; any average (time / count) is left to the listener.
        double time = frameDetectTimeAccu;
        int counter = frameDetectCounter;

        // actived to false
        mActived.set(false);
        // on face collector complete
        FaceCollectorInfo faceCollectorInfo = new FaceCollectorInfo(time, counter);
        // CopyOnWriteArrayList iterates a snapshot, so removing during the loop is allowed; a
        // listener added meanwhile is not notified and stays registered.
        for (OnFaceCollectorListener listener : mOnFaceCollectorListeners)
        {
            listener.onCollectorComplete(faceCollectorInfo);
            // remove only the notified listener
            mOnFaceCollectorListeners.remove(listener);
        }

        Logger.debug(TAG, "time = " + time + "   count = " + counter);
    }

    /**
     * handle the message event
     *
     * @param msg the message
     * @return true for handled, false for unhandled
     */
    @Override
    public boolean handleMessage(@NonNull Message msg)
    {
        // On timeout each waiting listener gets a FaceCollectorInfo with time 0 and count 0, and
        // all listeners are dropped.
        if (msg.what == FACE_DETECT_TIMEOUT_WHAT)
        {
            mActived.set(false);
            // on face collector complete
            for (OnFaceCollectorListener listener : mOnFaceCollectorListeners)
            {
                listener.onCollectorComplete(new FaceCollectorInfo());
            }
            // clear
            mOnFaceCollectorListeners.clear();
        }
        return false;
    }

    /**
     * on detect begin
     */
    @Override
    public void onDetectBegin(long presentationTimetamp)
    {
        next.onDetectBegin(presentationTimetamp);

        // Clearing the flag when inactive keeps the matching onDetectEnd from being counted.
        if (!mActived.get())
        {
            mOnceDetectBegin.set(false);
            return;
        }
        // Marks that this detection began while active, pairing it with its end.
        mOnceDetectBegin.set(true);

        // remove the time out message
        mHandler.removeMessages(FACE_DETECT_TIMEOUT_WHAT);

        long now = nowMillis();

        // The first active begin after start or a reset fixes the slice start time.
        if (!mIsInitSliceTimestamp)
        {
            mIsInitSliceTimestamp = true;
            frameDetectSliceTimestamp = now;
        }

        frameDetectStartTimestamp = now;

        // The slice-end check runs on every active begin; the begin that closes a slice also
        // deactivates collection.
        finishFrameDetectSlice(now);
    }

    /**
     * on detect end
     */
    @Override
    public void onDetectEnd(long presentationTimetamp)
    {
        next.onDetectEnd(presentationTimetamp);

        // Counts only detections whose begin was seen while active, so an end arriving without its
        // begin adds nothing.
        if (mActived.get() && mOnceDetectBegin.get())
        {
            long detectTime = nowMillis() - frameDetectStartTimestamp;

            frameDetectCounter++;
            frameDetectTimeAccu += detectTime;
        }
    }

    /**
     * start collecting face detect statistics
     *
     * @param listener the listener
     */
    public void start(final OnFaceCollectorListener listener)
    {
        // Repeated calls add more listeners, and a listener added twice is notified twice; the
        // timeout is armed only if none is pending, so a second start does not push the deadline
        // back.
        mActived.set(true);
        mOnFaceCollectorListeners.add(listener);

        // send the time out message
        if (!mHandler.hasMessages(FACE_DETECT_TIMEOUT_WHAT))
        {
            mHandler.sendEmptyMessageDelayed(FACE_DETECT_TIMEOUT_WHAT, FACE_DETECT_TIMEOUT);
        }
    }

    /**
     * Totals for one collection: time is summed detection milliseconds and count the number of
     * detections; both stay 0 in the timeout case.
     */
    public static class FaceCollectorInfo
    {
        public double time;
        public int count;

        public FaceCollectorInfo()
        {
        }

        public FaceCollectorInfo(double time, int count)
        {
            this.time = time;
            this.count = count;
        }
    }

    public interface OnFaceCollectorListener
    {
        /**
         * on collector complete
         *
         * @param faceCollectorInfo face collector info
         */
        void onCollectorComplete(FaceCollectorInfo faceCollectorInfo);
    }

}
