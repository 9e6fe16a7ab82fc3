/*
 * Main-thread variant of LooperCompletion: runs the pre-task on the main thread, then posts the
 * callback to the target handler.
 */
package com.taobao.tixel.pifoundation.util.thread;

class MainThreadCompletion implements Runnable {

    final DispatchTask owner;

    MainThreadCompletion(DispatchTask owner) {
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
