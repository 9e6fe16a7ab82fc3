/*
 * While the select view is dragging, requests edge drag 4 from its callback. On success it
 * schedules scrollRightRunnable 5 ms later; otherwise it ends the drag.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

class ScrollUpTask implements Runnable {
    final SelectView selectView;

    ScrollUpTask(SelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public void run() {
        if (selectView.dragging) {
            if (selectView.callback.onEdgeDrag(4)) {
                selectView.postDelayed(selectView.scrollRightRunnable, 5);
            } else {
                selectView.resetDragging();
            }
        }
    }
}
