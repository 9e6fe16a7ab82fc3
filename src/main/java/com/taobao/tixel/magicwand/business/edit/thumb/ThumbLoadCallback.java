/*
 * Links FrameExtractor2 back to ThumbCache for one task. Each delivered frame is appended to the
 * shared ThumbResult and announced to the task's listeners. On completion it caches the result,
 * marks the task done, notifies and drops every listener, and starts the next waiting task.
 */
package com.taobao.tixel.magicwand.business.edit.thumb;

import android.graphics.Bitmap;

import com.taobao.tixel.magicwand.business.edit.editor.business.FrameExtractor2;
import com.taobao.tixel.magicwand.business.edit.editor.business.ThumbFrame;

import java.util.ArrayList;
import java.util.List;

class ThumbLoadCallback implements FrameExtractor2.FrameListener {
    final ThumbCache.TaskRunner runner;
    final ThumbResult result;

    ThumbLoadCallback(ThumbCache.TaskRunner runner, ThumbResult result) {
        this.runner = runner;
        this.result = result;
    }

    @Override
    public void onFrameReady(Bitmap bitmap, int index, long timeUs) {
        ThumbFrame frame = new ThumbFrame(bitmap, 0, 100);
        // 用同一帧填充30个位置
        for (int i = 0; i < 30.0F; i++) {
            result.frames.add(frame);
        }

        // 不影响callback数据结构
        List<ThumbListener> listeners = new ArrayList<>();
        listeners.addAll(runner.entry.callbacks);
        for (ThumbListener callback : listeners) {
            callback.onThumbReady(result, frame, index);
        }
    }

    @Override
    public void onFinished() {
        // The result is stored before listeners run, so a request made from inside a listener gets
        // it from the cache at once.
        runner.cache.results.put(runner.entry.getTaskId(), result);
        runner.cache.setTaskState(runner.entry.getTaskId(), 3);

        // 任务完成，回调完成状态给全部监听者
        // 不影响callback数据结构
        List<ThumbListener> listeners = new ArrayList<>();
        listeners.addAll(runner.entry.callbacks);
        for (ThumbListener callback : listeners) {
            callback.onThumbCached(result);
            // Each listener gets onThumbCached exactly once, and the task keeps no listeners
            // afterwards.
            runner.entry.callbacks.remove(callback);
        }
        // Starts the next waiting task now that this one is in state 3.
        runner.cache.runNextTask();
    }
}
