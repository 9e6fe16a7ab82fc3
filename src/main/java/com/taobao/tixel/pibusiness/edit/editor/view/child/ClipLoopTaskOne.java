/*
 * While autoScrolling stays set, it adjusts the width with snap value 1 and schedules the view's
 * edgeScrollLeftHandle runnable 5 ms later; otherwise it stops.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

/*package*/
class ClipLoopTaskOne implements Runnable {

    final AbsChildClipView view;

    ClipLoopTaskOne(AbsChildClipView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.autoScrolling) {
            int interval = view.dragListener.getSnapValue(1);
            view.adjustWidth(1,interval);
            view.postDelayed(view.edgeScrollLeftHandle, 5);
        }
    }
}
