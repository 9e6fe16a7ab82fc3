/*
 * Reports APK update errors, prefixed, through the owning executor's reporter; success empties its
 * queue, and cancel changes nothing.
 */
package com.taobao.update.datasource;

class ApkPatchCallback implements UpdateCallback.UpdateResultListener {
    final TaskExecutor owner;

    ApkPatchCallback(TaskExecutor manager) {
        owner = manager;
    }

    @Override
    public void onError(String s) {
        owner.reporter.report("Apk update:" + s);
    }

    @Override
    public void onSuccess() {
        owner.queue.clear();//任务都不再做
    }

    @Override
    public void onCancel() {

    }
}
