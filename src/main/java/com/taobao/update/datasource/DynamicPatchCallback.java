/*
 * Reports dynamic update errors through the owner's reporter; success sets dynamicPatched and
 * empties the owner's queue so no queued job remains.
 */
package com.taobao.update.datasource;

class DynamicPatchCallback implements UpdateCallback.UpdateResultListener {
    final TaskExecutor owner;

    DynamicPatchCallback(TaskExecutor manager) {
        owner = manager;
    }

    @Override
    public void onError(String s) {
        owner.reporter.report("dynamic update:" + s);
    }

    @Override
    public void onSuccess() {
        owner.dynamicPatched = true;
        owner.queue.clear();
    }

    @Override
    public void onCancel() {

    }


}
