/*
 * While autoScrolling stays set, it adjusts the width with snap value 2 and schedules the view's
 * edgeScrollRightHandle runnable 5 ms later; otherwise it stops.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

/*package*/
class ClipLoopTaskTwo implements Runnable {

    final AbsChildClipView view;

    ClipLoopTaskTwo(AbsChildClipView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.autoScrolling) {
            int interval = view.dragListener.getSnapValue(2);
            view.adjustWidth(2, interval);
            view.postDelayed(view.edgeScrollRightHandle, 5);
        }
    }
}
