package com.taobao.tixel.pibusiness.edit.editor.view;

/**
 * While edgeScrolling is set, calls onCenterDrag(2). On true it posts scrollToEndTask after 5 ms;
 * otherwise it clears the edge scroll.
 */
class RightEdgeScrollTask implements Runnable {

    final SelectView selectView;

    RightEdgeScrollTask(SelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public void run() {
        if (this.selectView.edgeScrolling) {
            if (this.selectView.dragListener.onCenterDrag(2)) {
                this.selectView.postDelayed(this.selectView.scrollToEndTask, 5L);
            } else {
                this.selectView.clearEdgeScroll();
            }
        }

    }
}
