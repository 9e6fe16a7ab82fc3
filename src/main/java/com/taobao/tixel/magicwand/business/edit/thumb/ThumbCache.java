/*
 * Queues thumbnail extraction requests keyed by path, size and scale, runs them one after another
 * through FrameExtractor2, and keeps finished ThumbResults in memory. A request either gets a
 * cached result at once, joins the listener list of a matching waiting or running task, or creates
 * a new task; in every non-cached case it then calls runNextTask. Task states are 1 for waiting, 2
 * for running and 3 for done, and ThumbLoadCallback stores the result, sets state 3 and starts the
 * next task. Requests made off the main thread are re-posted through ThreadUtils before they run.
 */
package com.taobao.tixel.magicwand.business.edit.thumb;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.edit.editor.business.FrameExtractor2;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ThumbCache {

    /**
     * Tasks are never removed from this list; finished ones keep state 3 and runNextTask passes
     * over them.
     */
    private final List<TaskRunner> tasks = new ArrayList<>();
    /**
     * Finished results by task id, written by ThumbLoadCallback.onFinished and read by
     * requestThumb.
     */
    final Map<String, ThumbResult> results = new HashMap<>();

    /**
     * Scans in insertion order: a running task met first stops the scan, so no second task starts
     * beside it; otherwise the first waiting task starts, and done tasks are skipped.
     */
    final void runNextTask() {
        for (TaskRunner runner : tasks) {
            // 已有任务在执行则返回，否则执行第一个等待中的任务
            if (runner.entry.mState == 2) {
                break;
            }
            if (runner.entry.mState == 1) {
                runner.run();
                break;
            }
        }
    }

    /**
     * Updates only the first entry with a matching id; an unknown id is ignored.
     */
    final void setTaskState(String taskId, int state) {
        for (TaskRunner runner : tasks) {
            if (runner.entry.getTaskId().equals(taskId)) {
                runner.entry.mState = state;
                break;
            }
        }
    }

    /**
     * Linear search on the rebuilt id; returns null when no task in any state has it.
     */
    private Entry2 findTask(String path, int thumbWidth, int thumbHeight, float scale) {
        String taskId = buildTaskId(path, thumbWidth, thumbHeight, scale);
        for (TaskRunner runner : tasks) {
            if (runner.entry.getTaskId().equals(taskId)) {
                return runner.entry;
            }
        }
        return null;
    }

    private void requestThumb(String path, long durationUs, int thumbWidth, int thumbHeight, float scale, ThumbListener listener) {
        // A null listener makes the call do nothing, so no task is created.
        if (null == listener) {
            return;
        }
        String taskId = buildTaskId(path, thumbWidth, thumbHeight ,scale);
        // 结果已存在，直接回调
        if (results.containsKey(taskId)) {
            listener.onThumbCached(results.get(taskId));
            return;
        } else {
            // 不存在结果
            Entry2 entry = findTask(path, thumbWidth, thumbHeight, scale);
            // 任务不存在，创建任务
            if (entry == null) {
                createTask(path, durationUs, thumbWidth, thumbHeight, scale, listener);
            } else {
                // 任务正在执行或等待中，需要添加回调
                if (entry.mState == 1 || entry.mState == 2) {
                    // A waiting (state 1) or running (state 2) task takes the extra listener.
                    entry.callbacks.add(listener);
                }
            }
            // With a new task in state 1, this starts it when nothing else is running.
            runNextTask();
        }
    }

    private Entry2 createTask(String path, long durationUs, int thumbWidth, int thumbHeight, float scale, ThumbListener listener) {
        Entry2 entry = new Entry2();
        entry.mPath = path;
        entry.mDurationUs = durationUs;
        entry.mThumbWidth = thumbWidth;
        entry.thumbHeight = thumbHeight;
        entry.scale = scale;
        entry.mState = 1;
        entry.callbacks.add(listener);
        tasks.add(new TaskRunner(entry));
        return entry;
    }

    /**
     * 路径+宽+高+缩放
     */
    private static String buildTaskId(String path, int thumbWidth, int thumbHeight, float scale) {
        // Plain concatenation with no separators: path "a.mp4" with 90, 160 and 1.0f gives
        // "a.mp4901601.0".
        return path + thumbWidth +thumbHeight + scale;
    }

    private void requestOnMain(String path, long durationUs, int thumbWidth, int thumbHeight, float scale, ThumbListener listener) {
        requestThumb(path, durationUs, thumbWidth, thumbHeight, scale, listener);
    }

    /**
     * 请求缩略图
     */
    public void requestThumbs(String path, long durationUs, int thumbWidth, int thumbHeight, float scale, ThumbListener listener) {
        if (ThreadUtils.isMainThread()) {
            requestThumb(path, durationUs, thumbWidth, thumbHeight, scale, listener);
        } else {
            // 非主线程时投递后再执行
            ThreadUtils.post(2, () -> requestOnMain(path, durationUs, thumbWidth, thumbHeight, scale, listener));
        }
    }

    /**
     * Per-request task record; its id is recomputed from the four key fields on every call, so
     * changing those fields changes which requests match it.
     */
    class Entry2 {

        private Entry2() {}

        public String getTaskId() {
            return buildTaskId(mPath, mThumbWidth, thumbHeight, scale);
        }

        /**
         * Listeners to notify; ThumbLoadCallback iterates a copy and removes each listener after
         * its onThumbCached call.
         */
        public List<ThumbListener> callbacks = new ArrayList<>();

        /**
         * 源文件路径
         */
        public String mPath;

        /**
         * 源文件持续时长
         */
        public long mDurationUs;

        /**
         * 输出图片宽度
         */
        public int mThumbWidth;

        /**
         * 输出图片高度
         */
        public int thumbHeight;


        public float scale;

        /**
         * 任务状态
         */
        public int mState;
    }

    class TaskRunner implements Runnable {
        final ThumbCache cache = ThumbCache.this;
        Entry2 entry;

        public TaskRunner(Entry2 entry) {
            this.entry = entry;
        }

        @Override
        public void run() {
            ThumbResult result = new ThumbResult();
            result.mDurationUs = entry.mDurationUs;
            result.mPath = entry.mPath;
            result.pathHash = entry.mPath.hashCode();
            // Marked running before extraction begins, so a runNextTask call during extraction
            // stops at this task.
            setTaskState(entry.getTaskId(), 2);
            FrameExtractor2.extractFrames(MagicWandApplication.getContext(), entry.mPath, entry.mDurationUs, entry.mThumbWidth, entry.thumbHeight, entry.scale, new ThumbLoadCallback(this, result));
        }
    }
}
