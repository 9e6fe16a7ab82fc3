/*
 * Runnable that tells the extractor's callback the extraction was cancelled, and does nothing when
 * no callback is set.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

final class FinishRunnable implements Runnable {
    final FrameExtractor controller;

    FinishRunnable(FrameExtractor controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        FrameExtractor.ExtractCallback callback = this.controller.getCallback();
        if (null != callback) {
            callback.onCancel();
        }
    }
}
