/*
 * A Runnable wrapper that calls FocusAnimator.triggerExit for the animator it holds, so the call
 * can be posted to a handler or view.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera;

@kotlin.Metadata
final class ShowPreviewTask implements java.lang.Runnable {
    final com.taobao.tixel.pibusiness.shoothigh.camera.FocusAnimator owner;

    ShowPreviewTask(com.taobao.tixel.pibusiness.shoothigh.camera.FocusAnimator owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        com.taobao.tixel.pibusiness.shoothigh.camera.FocusAnimator.triggerExit(this.owner);
    }
}
