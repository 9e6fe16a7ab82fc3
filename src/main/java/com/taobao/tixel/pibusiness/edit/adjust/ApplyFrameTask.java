/*
 * Runs one-key adjust on the PNG that a FrameSaver just wrote, using the saver's size and its
 * listener's presenter, session and clip id.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

@kotlin.Metadata
final class ApplyFrameTask implements Runnable {
    final FrameSaver owner;

    ApplyFrameTask(FrameSaver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AdjustPresenter.runOneKeyAdjustOn(this.owner.outer.presenter, this.owner.outer.session, this.owner.outer.item.getClipId(), this.owner.path, this.owner.width, this.owner.height);
    }
}
