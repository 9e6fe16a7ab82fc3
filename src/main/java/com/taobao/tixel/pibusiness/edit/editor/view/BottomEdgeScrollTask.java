package com.taobao.tixel.pibusiness.edit.editor.view;

/**
 * While edgeScrolling is set, calls onCenterDrag(4). On true it posts scrollToRightEdgeTask after 5
 * ms; otherwise it clears.
 */
class BottomEdgeScrollTask implements Runnable {

    final SelectView selectView;

    BottomEdgeScrollTask(SelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public void run() {
        if (this.selectView.edgeScrolling) {
            if (this.selectView.dragListener.onCenterDrag(4)) {
                this.selectView.postDelayed(this.selectView.scrollToRightEdgeTask, 5L);
            } else {
                this.selectView.clearEdgeScroll();
            }
        }

    }
}
