/*
 * While the select view is dragging, requests edge drag 1 from its callback. On success it
 * schedules idleRunnable 5 ms later; otherwise it ends the drag.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

class ScrollLeftTask implements Runnable {
    final SelectView selectView;

    ScrollLeftTask(SelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public void run() {
        if (selectView.dragging) {
            if (selectView.callback.onEdgeDrag(1)) {
                selectView.postDelayed(selectView.idleRunnable, 5);
            } else {
                selectView.resetDragging();
            }
        }
    }
}
