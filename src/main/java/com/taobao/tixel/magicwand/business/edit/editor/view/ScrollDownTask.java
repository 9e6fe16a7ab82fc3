/*
 * While the select view is dragging, asks its callback for edge drag 3. If that succeeds it
 * schedules scrollBackRunnable 5 ms later; otherwise it ends the drag.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

class ScrollDownTask implements Runnable {
    final SelectView selectView;

    ScrollDownTask(SelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public void run() {
        if (selectView.dragging) {
            if (selectView.callback.onEdgeDrag(3)) {
                selectView.postDelayed(selectView.scrollBackRunnable, 5);
            } else {
                selectView.resetDragging();
            }
        }
    }
}
