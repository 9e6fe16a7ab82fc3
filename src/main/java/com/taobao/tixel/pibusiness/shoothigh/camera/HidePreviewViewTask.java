/*
 * A Runnable that hides the owner's focus view when run, so the hiding can be posted or delayed.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera;

@kotlin.Metadata
final class HidePreviewViewTask implements java.lang.Runnable {
    final com.taobao.tixel.pibusiness.shoothigh.camera.FocusAnimator owner;

    HidePreviewViewTask(com.taobao.tixel.pibusiness.shoothigh.camera.FocusAnimator owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Only a visible view is changed; INVISIBLE keeps its layout space, and a GONE view stays
        // GONE.
        if (this.owner.getFocusView().getVisibility() == android.view.View.VISIBLE) this.owner.getFocusView()
            .setVisibility(android.view.View.INVISIBLE);
    }
}
