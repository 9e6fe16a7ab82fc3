/*
 * Wraps another CompositorStatistics and forwards every frame event to it first. While active, it
 * also times the compositor's steps. start() registers a listener and turns collection on. Begin,
 * step and end events then add up per-step times and a frame count until frameCounterSliceDuration
 * milliseconds have passed. At that point the totals are logged and handed once to the waiting
 * listeners. Separately, the first end-frame seen after a tracker is set calls the tracker's
 * onStop, whether or not collection is active.
 */
package com.taobao.taopai.business.session;

import android.os.SystemClock;

import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.FirstFrameRenderTracker;
import com.taobao.tixel.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 合成器数据收集器
 */
public class CompositorCollector implements CompositorStatistics {
    public static final String TAG = "CompositorCollector";
    private final CompositorStatistics next;


    private FirstFrameRenderTracker frameRenderTracker;

    public CompositorCollector(CompositorStatistics next) {
        this.next = next;
    }

    private int frameCounter;
    private long frameCounterSliceTimestamp;
    /**
     * Starts at Long.MAX_VALUE so the first active begin-frame replaces it. After that it keeps
     * the earliest begin time seen.
     */
    private long sessionTimestamp = Long.MAX_VALUE;
    private long frameTimestamp;
    private long frameStepTimestamp;
    /**
     * Slice length in milliseconds, compared against differences of SystemClock.uptimeMillis.
     */
    private long frameCounterSliceDuration = 1000;
    /**
     * Slots 0 to 3 are the render steps described on onRenderProgress. Slot 4 holds the summed
     * begin-to-end time of each frame.
     */
    private final int[] compositorStepTimeList = new int[5];

    // 数据是否有效开关
    private AtomicBoolean mActived = new AtomicBoolean(false);

    private List<OnCompositorCollectorListener> mOnCompositorCollectorListeners = new CopyOnWriteArrayList<>();

    /**
     * Cleared when a slice closes, so the next active begin-frame restarts the slice clock.
     */
    private boolean mIsInitSliceTimestamp = false;

    // 区分帧开始是否开始计时
    private AtomicBoolean mOnceFrameRenderStart = new AtomicBoolean(false);

    // 首帧回调
    private AtomicBoolean mCalled = new AtomicBoolean(false);

    private void finishFrameCounterSlice(long now) {
        // Checked at the start of each frame. For example, a slice begun at 5000 and checked at
        // 6010 has lasted 1010, which is at least 1000, so it closes.
        long duration = now - frameCounterSliceTimestamp;
        if (duration >= frameCounterSliceDuration) {
            mIsInitSliceTimestamp = false;
            onFrameCounterBatchEnd(duration);
            frameCounter = 0;
            // Counters are cleared only after reporting, so the next slice starts from zero.
            for (int i = 0; i < compositorStepTimeList.length; i++) {
                compositorStepTimeList[i] = 0;
            }
        }
    }

    private static long nowMillis() {
        return SystemClock.uptimeMillis();
    }

    private void onFrameCounterBatchEnd(long duration) {
        // A slice with no completed frames reports nothing and leaves collection active.
        if (0 == frameCounter) return;
        int stepFaceAndSticker = compositorStepTimeList[0];
        int stepEncoderOutput = compositorStepTimeList[1];
        int stepEffect = compositorStepTimeList[2];
        int stepFilter = compositorStepTimeList[3];
        int totalTime = compositorStepTimeList[4];
        Logger.formatDebug(TAG, "render: %dframes/%dms [%d %d %d %d %d]",
                frameCounter, duration, stepFaceAndSticker, stepEncoderOutput, stepEffect, stepFilter, totalTime);
        CompositorInfo compositorInfo = new CompositorInfo();
        compositorInfo.frameCount = frameCounter;
        compositorInfo.stepFaceAndSticker = stepFaceAndSticker;
        compositorInfo.stepEncoderOutput = stepEncoderOutput;
        compositorInfo.stepEffect = stepEffect;
        compositorInfo.stepFilter = stepFilter;
        compositorInfo.totalTime = totalTime;

        // Deactivates before notifying, and each notified listener is removed afterwards, so each
        // start() gets at most one batch.
        mActived.set(false);

        // CopyOnWriteArrayList iterates over a snapshot, so removing each listener inside the loop
        // does not disturb the iteration.
        for (OnCompositorCollectorListener listener : mOnCompositorCollectorListeners) {
            listener.onCollectorComplete(compositorInfo);
            mOnCompositorCollectorListeners.remove(listener);
        }
    }

    @Override
    public void onBeginFrame() {
        next.onBeginFrame();

        // When collection is inactive, the end and step events of this frame are ignored, even if
        // collection is switched on partway through the frame.
        if (!mActived.get()) {
            // 这里flag直接置为false
            mOnceFrameRenderStart.set(false);
            return;
        }
        mOnceFrameRenderStart.set(true);
        final long now = nowMillis();
        if (!mIsInitSliceTimestamp) {
            mIsInitSliceTimestamp = true;
            frameCounterSliceTimestamp = now;
        }
        if (now < sessionTimestamp) {
            sessionTimestamp = now;
        }
        // Both clocks start at the beginning of the frame. Each step then measures the time since
        // the previous step, and onEndFrame measures the time since the beginning.
        frameTimestamp = frameStepTimestamp = now;
        // 累计处理约1000ms的数据、打印
        finishFrameCounterSlice(now);
    }

    @Override
    public void onEndFrame() {
        next.onEndFrame();
        // mCalled ensures the tracker is stopped only once.
        if (!mCalled.get() && frameRenderTracker != null) {
            frameRenderTracker.onStop();
            mCalled.set(true);
        }
        if (!mActived.get() || !mOnceFrameRenderStart.get()) return;
        final long now = nowMillis();
        // The whole frame duration is added to the total slot, truncated to int.
        compositorStepTimeList[4] += (int) (now - frameTimestamp);
        ++frameCounter;
    }

    /**
     * 步骤：0脸贴纸，1视频写入，2特效，3滤镜
     */
    @Override
    public void onRenderProgress(int step) {
        next.onRenderProgress(step);
        if (!mActived.get() || !mOnceFrameRenderStart.get()) return;
        final long now = nowMillis();
        // step indexes the array directly, so it must be 0 to 4; any other value throws
        // ArrayIndexOutOfBoundsException.
        compositorStepTimeList[step] += (int) (now - frameStepTimestamp);
        frameStepTimestamp = now;
    }

    public void setFrameRenderTracker(FirstFrameRenderTracker frameRenderTracker) {
        this.frameRenderTracker = frameRenderTracker;
    }

    /**
     * The listener is added before activation. Several start calls queue several listeners, and
     * all of them receive the next batch.
     */
    public void start(OnCompositorCollectorListener listener) {
        mOnCompositorCollectorListeners.add(listener);
        mActived.set(true);
    }


    public interface OnCompositorCollectorListener {

        void onCollectorComplete(CompositorInfo compositorInfo);
    }

    public static class CompositorInfo {

        /**
         * 视频帧数量
         */
        public int frameCount;
        /**
         * 脸部贴纸
         */
        public int stepFaceAndSticker;

        /**
         * EncoderOutput
         */
        public int stepEncoderOutput;

        /**
         * 录制特效
         */
        public int stepEffect;

        /**
         * 录制滤镜
         */
        public int stepFilter;

        /**
         * 总共时间 ms
         */
        public int totalTime;

    }

}
