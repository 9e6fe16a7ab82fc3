/*
 * Runnable that passes the extractor's output paths to its callback's onComplete, and does nothing
 * when no callback is set.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

final class ApplyRunnable implements Runnable {
    final FrameExtractor controller;

    ApplyRunnable(FrameExtractor controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        FrameExtractor.ExtractCallback callback = this.controller.getCallback();
        if (null != callback) {
            callback.onComplete(this.controller.getOutputPaths());
        }
    }
}
