/*
 * Exports a Marvel Project to marvel.json in the draft folder. doAction turns the exporter's
 * asynchronous report into a blocking result for DraftManager's worker. exportDraft wires
 * completion, error and cancel listeners; each one reports through ThreadManager.post(2, ...) and
 * sets mMarvelCallback. doAction waits on lock for up to three seconds for that report. Priority 2
 * runs this action after the core and extra actions.
 */
package com.taobao.tixel.magicwand.business.draft;

import com.alibaba.marvel.Project;
import com.alibaba.marvel.exporter.DraftExporter;
import com.taobao.tixel.util.thread.ThreadManager;

public class MarvelDraftAction extends DraftAction {
    private Project mProject;
    private final Object lock = new Object();
    private boolean mResult = true;


    public MarvelDraftAction(String draftId) {
        super(draftId);
    }

    public MarvelDraftAction project(Project project) {
        this.mProject = project;
        return this;
    }

    @Override
    public boolean doAction() {
        if (mProject == null) {
            return false;
        }
        // Both flags are reset so a reused action does not return an earlier export's outcome.
        mResult = false;
        mMarvelCallback = false;
        exportDraft(mProject, getAbsolutePath(), result -> {
            // The result is set before notifying, so a woken doAction reads it.
            mResult = result;
            synchronized (lock) {
                lock.notifyAll();
            }
        });
        // Waiting is skipped when the report has already arrived before this check.
        if (!mMarvelCallback) {
            synchronized (lock) {
                try {
                    // On timeout the current mResult is returned. It stays false unless completion
                    // has been reported.
                    lock.wait(3000);
                } catch (InterruptedException e) {
                    // On interrupt, the current mResult is returned without waiting any further.
                    e.printStackTrace();
                }
            }
        }
        return mResult;
    }

    /**
     * Volatile because it is set on the ThreadManager callback thread and read on the thread
     * running doAction.
     */
    private volatile boolean mMarvelCallback = false;

    /**
     * The listener receives true only on completion, and false on error or cancel.
     */
    public void exportDraft(Project project, String outputPath, final DraftManager.IDraftExportListener listener) {
        DraftExporter exporter = new DraftExporter();
        exporter.setOutputPath(outputPath);
        exporter.setOnCompleteListener(() -> ThreadManager.post(2,
                () -> {
                    if (listener != null) {
                        listener.onDraftExportComplete(true);
                    }
                    mMarvelCallback = true;
                })
        );
        exporter.setOnErrorListener((type, message, code, detail) ->
                ThreadManager.post(2,
                        () -> {
                            if (listener != null) {
                                listener.onDraftExportComplete(false);
                            }
                            mMarvelCallback = true;
                        })
        );
        exporter.setOnCancelListener(() ->
                ThreadManager.post(2,
                        () -> {
                            if (listener != null) {
                                listener.onDraftExportComplete(false);
                            }
                            mMarvelCallback = true;
                        })
        );
        project.export(exporter);
    }

    @Override
    protected String configFileName() {
        return "marvel.json";
    }

    @Override
    public int priority() {
        return 2;
    }

}
