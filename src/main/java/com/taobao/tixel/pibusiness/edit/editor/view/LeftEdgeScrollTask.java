package com.taobao.tixel.pibusiness.edit.editor.view;

/**
 * While edgeScrolling is set, calls onCenterDrag(1). On true it posts idleTask after 5 ms; on false
 * it clears the edge scroll.
 */
class LeftEdgeScrollTask implements Runnable {

    final SelectView selectView;

    LeftEdgeScrollTask(SelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public void run() {
        if (this.selectView.edgeScrolling) {
            if (this.selectView.dragListener.onCenterDrag(1)) {
                this.selectView.postDelayed(this.selectView.idleTask, 5L);
            } else {
                this.selectView.clearEdgeScroll();
            }
        }

    }
}
