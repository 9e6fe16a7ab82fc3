/*
 * While the select view is dragging, requests edge drag 2 from its callback. On success it
 * schedules scrollLeftRunnable 5 ms later; otherwise it ends the drag.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

class ScrollRightTask implements Runnable {
    final SelectView selectView;

    ScrollRightTask(SelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public void run() {
        if (selectView.dragging) {
            if (selectView.callback.onEdgeDrag(2)) {
                selectView.postDelayed(selectView.scrollLeftRunnable, 5);
            } else {
                selectView.resetDragging();
            }
        }
    }
}
