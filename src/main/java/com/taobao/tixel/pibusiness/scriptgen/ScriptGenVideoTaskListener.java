/*
 * Bridges an unzip step's events into a suspended script-generation task. Success records the
 * project path and a templateDownloadStatus of 1 in the task's parameter map; failure reports an
 * error for the task through ScriptGenVideoTask. Start is logged with the zip path, and progress
 * is ignored.
 */
package com.taobao.tixel.pibusiness.scriptgen;

import com.taobao.tixel.gear.digest.GearLog;

import java.util.Map;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public final class ScriptGenVideoTaskListener implements ScriptGenProgressListener {
    final ScriptGenDownloadListener task;
    final String projectPath;

    ScriptGenVideoTaskListener(ScriptGenDownloadListener sGDL, String pROJECT) {
        task = sGDL;
        projectPath = pROJECT;
    }

    @Override
    public void onFinish(boolean success) {
        GearLog.Companion.logd("ScriptGenVideoTask", "unzip finish: " + success);
        if (success) {
            ((Map) task.getTaskParams()).put("projectPath", projectPath);
            ((Map) task.getTaskParams()).put("templateDownloadStatus", 1);
        } else {
            ScriptGenVideoTask.Companion.reportError(task.getTask(), new Throwable("unzip fail!!"));
        }

        // Both outcomes resume the task's continuation with true, so the waiting coroutine
        // continues after a failure too; the outcome shows only in the params or the reported
        // error.
        Continuation continuation = task.getContinuation();
        Boolean resumed = true;
        continuation.resumeWith(resumed);
    }

    @Override
    public void onStart() {
        GearLog.Companion.logd("ScriptGenVideoTask", "unzip begin: " + task.getZipPath());
    }

    @Override
    public void onProgress(int progress) {
    }
}
