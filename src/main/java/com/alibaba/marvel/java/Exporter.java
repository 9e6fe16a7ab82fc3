/*
 * Base class for exports that report to an ExportMonitor. export stores the project handle and
 * runs the subclass's doExport. The private native*Callback methods relay start, progress,
 * completion, cancel and error events, and every relay posts to the main looper.
 */
package com.alibaba.marvel.java;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

@Keep
public abstract class Exporter {
    /**
     * -1 marks a handle as unset; export assigns nativeProjectId before doExport runs.
     */
    @Keep
    protected long nativeExporterId = -1;
    @Keep
    protected long nativeProjectId = -1;
    @Keep
    protected long globalObjCache = -1;

    protected ExportMonitor monitor;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 由Exporter回调出去 Start
     */
    @Keep
    private void nativeStartCallback() {
        // No code in this class calls these private methods; @Keep preserves them and their names
        // through shrinking. Posting moves delivery to the main thread, whatever thread raised the
        // event.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.onStart();
                }
            }
        });
    }

    /**
     * 由Exporter回调出去 Complete
     */
    @Keep
    private void nativeCompleteCallback() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.onComplete();
                }
            }
        });
    }

    /**
     * 由Exporter回调出去 Progress
     */
    @Keep
    private void nativeProgressCallback(final float innerProgress) {
        // Each progress value is posted separately, so updates reach the monitor on the main
        // thread in the order they were posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.onProgress(innerProgress);
                }
            }
        });
    }

    /**
     * 由Exporter回调出去 Cancel
     */
    @Keep
    private void nativeCancelCallback() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.onCancel();
                }
            }
        });
    }

    /**
     * 由Exporter回调出去 Error
     */
    @Keep
    private void nativeErrorCallback(final String innerClassName, final String innerFunctionName, final int innerError,
                                     final String innerErrorInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.onError(innerClassName, innerFunctionName, innerError, innerErrorInfo);
                }
            }
        });
    }

    /**
     * 取消
     */
    public void cancel() {
    }

    /**
     * 导出
     */
    public abstract int doExport();

    /**
     * 记录工程句柄后导出
     *
     * @param projectId native工程句柄
     * @return doExport的结果
     */
    public final int export(final long projectId) {
        // Stored first so the subclass can read the handle while exporting.
        this.nativeProjectId = projectId;
        return doExport();
    }

    /**
     * Events already posted use the monitor that is set when they run, and are dropped if it is
     * null by then.
     */
    public void setMonitor(ExportMonitor monitor) {
        this.monitor = monitor;
    }
}
