/*
 * Handles dex patch results: errors go to the owner's reporter, while success sets dexPatched,
 * then clears the data source cache if the queue is empty or else trims its head.
 */
package com.taobao.update.datasource;

class DexPatchCallback implements UpdateCallback.UpdateResultListener {
    final TaskExecutor owner;

    DexPatchCallback(TaskExecutor manager) {
        owner = manager;
    }

    @Override
    public void onError(String s) {
        owner.reporter.report("dexpatch fix:" + s);
    }

    @Override
    public void onSuccess() {
        owner.dexPatched = true;
        if (owner.queue.peek() == null) {//queue内没有其他任务了，则清除缓存
            DataSource2.getInstance().clearCache();
        } else {
            // At most one job is removed, and only when the head's priority is exactly 4; a head
            // of priority 2, for example, stays queued.
            if (owner.queue.peek() != null && ((PatchJob) owner.queue.peek()).getPatchType().getPriority() == 4) {//优先级为4的任务移出队列
                owner.queue.poll();

            }
        }
    }

    @Override
    public void onCancel() {

    }


}
