/*
 * Receives export events from the Marvel exporter and relays them to one ExportCallback. Each
 * notification is posted through ThreadManager.postOnce rather than called inline. Cancel,
 * complete and error each clear ExportHelper.exporter, so cancelExport no longer reaches a
 * finished export. On completion it copies the temporary output to a path resolved from finalPath
 * and the viewer duration. It deletes the temporary file only when the copy exists, and reports
 * whichever path holds the video. With a null callback nothing is posted.
 */
package com.taobao.tixel.pimarvel.marvel;

import android.text.TextUtils;

import com.alibaba.marvel.Project;
import com.alibaba.marvel.java.ExportMonitor;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pimarvel.marvel.ProjectManager.ExportCallback;

import java.io.File;

final class ExportMonitorImpl implements ExportMonitor {
    // viewer duration, converted to milliseconds
    private long durationUs;
    final Project project;
    /**
     * May be null; every handler checks it before posting anything.
     */
    final ExportCallback callback;
    /**
     * Temporary file the exporter writes into; finalPath is the requested destination that
     * FileUtil2.resolveTargetPath turns into the real target.
     */
    final String outputPath;
    final String finalPath;

    private static void notifyCancel(ExportCallback callback) {
        callback.onCancel();
    }

    private static void notifyProgress(ExportCallback callback, float percent) {
        callback.onProgress(percent);
    }

    private static void notifyError(ExportCallback callback, int errorCode, String errorInfo) {
        // Failures put the numeric code as text in the msg slot and the engine's info in the tip,
        // with a null path.
        callback.onResult(false, null, String.valueOf(errorCode), errorInfo);
    }

    private static void notifyException(ExportCallback callback, Exception exception) {
        // Exceptions report an empty msg and the exception's message as the tip.
        callback.onResult(false, null, "", exception.getMessage());
    }

    private static void notifyComplete(ExportCallback callback, String result) {
        // Success reports the chosen path with an empty msg and tip.
        callback.onResult(true, result, "", "");
    }

    private static void notifyStart(ExportCallback callback) {
        callback.onStart();
    }

    @Override
    public void onCancel() {
        TLog.loge("marvel", "export", "onCancel");
        // Cleared on each terminal event, so a later cancelExport does not call cancel on an
        // exporter that has already stopped.
        ExportHelper.exporter = null;
        ExportCallback callback = this.callback;
        if (callback != null) {
            Runnable task = new Runnable() {
                public final void run() {
                    ExportMonitorImpl.notifyCancel(callback);
                }
            };
            // Every handler posts with the same first argument, so all notifications for this
            // export take the same ThreadManager path.
            ThreadManager.postOnce(2, task);
        }
    }

    @Override
    public void onComplete() {
        TLog.loge("marvel", "export", "onComplete");
        ExportHelper.exporter = null;
        // With no callback the output stays at the temporary path, because no copy or delete is
        // attempted.
        if (this.callback == null) return;
        try {
            File file = new File(this.outputPath);
            // The target depends on finalPath and on the duration in milliseconds captured at
            // construction.
            String result = FileUtil2.resolveTargetPath(AppHolder.INSTANCE.getContext(), file, this.finalPath, this.durationUs);
            FileUtil2.copyFile(this.outputPath, result);
            String path;
            // Success is judged by the target file existing, not by the copy call. If the resolved
            // path is empty or missing, the temporary file is kept and its path is reported
            // instead.
            if (!TextUtils.isEmpty(result) && (new File(result)).exists()) {
                TLog.loge("marvel", "export", "onComplete copy succ");
                FileUtil2.delete(this.outputPath);
                path = result;
            } else {
                TLog.loge("marvel", "export", "onComplete copy fail");
                path = this.outputPath;
            }

            ExportCallback callback = this.callback;
            Runnable task = new Runnable() {
                public final void run() {
                    ExportMonitorImpl.notifyComplete(callback, path);
                }
            };
            ThreadManager.postOnce(2, task);
        } catch (Exception e) {
            TLog.loge("marvel", "export", "onComplete exception:" + e.getMessage());
            e.printStackTrace();
            ExportCallback callback = this.callback;
            Runnable task = new Runnable() {
                public final void run() {
                    ExportMonitorImpl.notifyException(callback, e);
                }
            };
            ThreadManager.postOnce(2, task);
        }
    }

    @Override
    public void onError(String module, String action, final int errorCode, final String errorInfo) {
        TLog.loge("marvel", "export", "onError errorCode:" + errorCode + " errorInfo:" + errorInfo);
        ExportHelper.exporter = null;
        ExportCallback callback = this.callback;
        if (callback != null) {
            Runnable task = new Runnable() {
                public final void run() {
                    ExportMonitorImpl.notifyError(callback, errorCode, errorInfo);
                }
            };
            ThreadManager.postOnce(2, task);
        }
    }

    @Override
    public void onProgress(final float percent) {
        ExportCallback callback = this.callback;
        if (callback != null) {
            Runnable task = new Runnable() {
                public final void run() {
                    ExportMonitorImpl.notifyProgress(callback, percent);
                }
            };
            ThreadManager.postOnce(2, task);
        }
    }

    @Override
    public void onStart() {
        TLog.loge("marvel", "export", "onStart");
        ExportCallback callback = this.callback;
        if (callback != null) {
            Runnable task = new Runnable() {
                public final void run() {
                    ExportMonitorImpl.notifyStart(callback);
                }
            };
            ThreadManager.postOnce(2, task);
        }
    }

    ExportMonitorImpl(Project project, ExportCallback callback, final String outputPath, final String finalPath) {
        this.project = project;
        this.callback = callback;
        this.outputPath = outputPath;
        this.finalPath = finalPath;
        // Read once at construction, so later duration changes are not seen. Integer division
        // truncates, e.g. 12345678 becomes 12345.
        this.durationUs = this.project.getViewer().getDurationUs() / 1000L;
    }
}
