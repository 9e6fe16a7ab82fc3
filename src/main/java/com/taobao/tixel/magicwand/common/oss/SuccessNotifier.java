/*
 * Runnable that reports success by invoking the held OssUploadCallback's callback with true.
 */
package com.taobao.tixel.magicwand.common.oss;

final class SuccessNotifier implements Runnable {
    final OssUploadCallback task;

    SuccessNotifier(OssUploadCallback task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.getCallback().invoke(true);
    }
}
