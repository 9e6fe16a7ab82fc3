package com.taobao.tixel.pibusiness.edit.editor.view;

/**
 * While edgeScrolling is set, calls onCenterDrag(3). On true it posts scrollToStartTask after 5 ms;
 * otherwise it clears.
 */
class TopEdgeScrollTask implements Runnable {

    final SelectView selectView;

    TopEdgeScrollTask(SelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public void run() {
        if (this.selectView.edgeScrolling) {
            if (this.selectView.dragListener.onCenterDrag(3)) {
                this.selectView.postDelayed(this.selectView.scrollToStartTask, 5L);
            } else {
                this.selectView.clearEdgeScroll();
            }
        }

    }
}
