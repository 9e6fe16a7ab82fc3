/*
 * Runs the dispatch's pre-task on the caller's looper, then posts the dispatch callback to the
 * target handler.
 */
package com.taobao.tixel.pifoundation.util.thread;

class LooperCompletion implements Runnable {

    final DispatchTask owner;

    LooperCompletion(DispatchTask owner) {
        this.owner = owner;
    }

    /**
     * 任务运行
     */
    public void run() {
        this.owner.task.run();
        this.owner.handler.post(this.owner.callback);
    }
}
