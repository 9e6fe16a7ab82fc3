/*
 * Exports a marvel Project to marvel.json inside the draft folder and makes save block until the
 * export reports back or three seconds pass. exportProject wires the exporter's complete, error
 * and cancel listeners to handlers that post the outcome through ThreadManager and then set
 * exportDone, while save's callback records the outcome and wakes the waiting thread through lock.
 * DraftManager runs this step after JsonDraftAction, which fixes the draft id.
 */
package com.taobao.tixel.pimarvel.draft;

import com.alibaba.marvel.Project;
import com.alibaba.marvel.exporter.DraftExporter;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

/**
 * 导出marvel草稿的封装
 */

public class MarvelDraftAction extends DraftAction {

    private final Object lock = new Object();

    //导出结果
    private boolean exportSucceeded = true;
    //导出完成、出错或取消回调后置为true
    private volatile boolean exportDone = false;

    public MarvelDraftAction(String id) {
        super(id);
    }

    @Override
    public int getSortOrder() {
        // Order 2 places this after JsonDraftAction, so an empty draftId has been filled in by the
        // time save runs.
        return 2;
    }

    private Project project;

    public MarvelDraftAction setProject(Project project) {
        this.project = project;
        return this;
    }

    public void exportProject(Project project, final String outPutPath, final DraftManager.ExportCallback callback) {
        DraftExporter exporter = new DraftExporter();
        exporter.setOutputPath(outPutPath);
        exporter.setOnCompleteListener(() -> {
            onExportComplete(callback, outPutPath);
        });
        exporter.setOnErrorListener((domain, errorMsg, code, extra) -> {
            onExportError(callback, domain, errorMsg, code, extra);
        });
        exporter.setOnCancelListener(() -> {
            onExportCancelled(callback);
        });
        project.export(exporter);
    }

    private void onExportCancelled(final DraftManager.ExportCallback callback) {
        ThreadManager.postOnce(2, () -> {
            if (callback != null) {
                callback.onDraftExportComplete(false);
            }
            exportDone = true;
        });
    }

    private void onExportComplete(final DraftManager.ExportCallback callback, final String outputPath) {
        ThreadManager.postOnce(2, () -> {
            if (callback != null) {
                // A completed export still reports failure when the output file is absent.
                if (FileUtil2.isFileExist(outputPath)) {
                    callback.onDraftExportComplete(true);
                } else {
                    TLog.loge("MarvelDraftAction", "marvel回调导出草稿成功, 但marvel.json文件不存在");
                    callback.onDraftExportComplete(false);
                }
            }
            exportDone = true;
        });
    }

    private void onExportError(final DraftManager.ExportCallback callback, String domain, String errorMsg, int code, String extra) {
        ThreadManager.postOnce(2, () -> {
            if (callback != null) {
                callback.onDraftExportComplete(false);
            }
            exportDone = true;
        });
    }

    @Override
    protected String getFileName() {
        return "marvel.json";
    }

    @Override
    public boolean save() {
        Project project = this.project;
        // Without a project the step fails at once and no export starts.
        if (project == null) {
            return false;
        }
        // Reset first so a timeout returns false and a reused action doesn't see the previous
        // run's state.
        exportSucceeded = false;
        exportDone = false;
        exportProject(project, getFilePath(), (success) -> {
            exportSucceeded = success;
            synchronized (lock) {
                lock.notifyAll();
            }
        });

        // Skips waiting when a handler has already run; otherwise waits at most 3000 ms, and
        // notifyAll from the callback ends the wait early.
        if (!exportDone) {
            synchronized (lock) {
                try {
                    //导出marvel文件，最多等待3s
                    lock.wait(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stays false when no result arrived within the wait.
        return exportSucceeded;
    }
}
