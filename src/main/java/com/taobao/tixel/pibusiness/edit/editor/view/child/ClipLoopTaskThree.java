/*
 * While autoScrolling stays set, it adjusts the width with snap value 3 and schedules the view's
 * edgeScrollLeftEnd runnable 5 ms later; otherwise it stops.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

/*package*/
class ClipLoopTaskThree implements Runnable {

    final AbsChildClipView view;

    ClipLoopTaskThree(AbsChildClipView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.autoScrolling) {
            int interval = view.dragListener.getSnapValue(3);
            view.adjustWidth(3, interval);
            view.postDelayed(view.edgeScrollLeftEnd, 5);
        }
    }
}
