/*
 * Repeats every 5 ms while the clip view's isEdgeScrolling flag is set, adjusting bounds with code
 * 4 and its converted offset; once the flag is cleared the next run does nothing and the reposting
 * stops.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

class RightHandleScrollRightTask implements Runnable {
    final AbsChildClipView clipView;

    RightHandleScrollRightTask(AbsChildClipView view) {
        this.clipView = view;
    }

    @Override
    public void run() {
        if (clipView.isEdgeScrolling) {
            int offset = clipView.clipDragListener.convertPosition(4);
            clipView.adjustBounds(4, offset);
            clipView.postDelayed(clipView.rightHandleScrollRightTask, 5);
        }
    }
}
