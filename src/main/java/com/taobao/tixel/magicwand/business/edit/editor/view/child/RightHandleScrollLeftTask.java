/*
 * Repeats every 5 ms while the clip view's isEdgeScrolling flag is set, adjusting bounds with code
 * 3 and its converted offset; once the flag is cleared the next run does nothing and the reposting
 * stops.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

class RightHandleScrollLeftTask implements Runnable {
    final AbsChildClipView clipView;

    RightHandleScrollLeftTask(AbsChildClipView view) {
        this.clipView = view;
    }

    @Override
    public void run() {
        if (clipView.isEdgeScrolling) {
            int offset = clipView.clipDragListener.convertPosition(3);
            clipView.adjustBounds(3, offset);
            clipView.postDelayed(clipView.rightHandleScrollLeftTask, 5);
        }
    }
}
