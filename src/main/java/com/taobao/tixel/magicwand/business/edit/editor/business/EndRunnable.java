package com.taobao.tixel.magicwand.business.edit.editor.business;

final class EndRunnable implements Runnable {
    final ExportFrameCallback frameCallback;

    EndRunnable(ExportFrameCallback callback) {
        this.frameCallback = callback;
    }

    @Override
    public final void run() {
        // This assumes the finished path is at index 0 of the pending list. On a normal end it
        // finalizes that path, drops it and starts the next. On cancel it only notifies
        // completion.
        if (!FrameExtractor.isCancel(this.frameCallback.controller)) {
            FrameExtractor.finalizeFrames(this.frameCallback.controller, this.frameCallback.outputPath);
            FrameExtractor.getPendingPaths(this.frameCallback.controller).remove(0);
            FrameExtractor.runProcessing(this.frameCallback.controller);
        } else {
            FrameExtractor.runNotifyComplete(this.frameCallback.controller);
        }
    }
}
