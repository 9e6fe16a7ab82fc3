/*
 * Runs when frame extraction for one output ends. Unless cancelled, it saves the collected frames
 * to that output path, removes the head of the pending list and starts the next output; when
 * cancelled, it reports completion.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

final class EndRunnable implements Runnable {
    final ExportFrameCallback frameCallback;

    EndRunnable(ExportFrameCallback callback) {
        this.frameCallback = callback;
    }

    @Override
    public final void run() {
        if (!this.frameCallback.controller.isCancel()) {
            this.frameCallback.controller.saveFramesTo(this.frameCallback.outputPath);
            // remove(0) relies on the just-finished output being first in the pending list.
            this.frameCallback.controller.getPendingPaths().remove(0);
            this.frameCallback.controller.processNext();
        } else {
            this.frameCallback.controller.notifyComplete();
        }
    }
}
