/*
 * Runnable that reports failure by invoking the held OssUploadCallback's callback with false.
 */
package com.taobao.tixel.magicwand.common.oss;

final class FailureNotifier implements Runnable {
    final OssUploadCallback task;

    FailureNotifier(OssUploadCallback task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.getCallback().invoke(false);
    }
}
