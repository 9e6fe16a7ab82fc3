/*
 * While the view's autoScrolling flag stays set, it adjusts the width with snap value 4, then
 * schedules the view's edgeScrollRightEnd runnable 5 ms later.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

/*package*/
class ClipLoopTaskFour implements Runnable {

    final AbsChildClipView view;

    ClipLoopTaskFour(AbsChildClipView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.autoScrolling) {
            int interval = view.dragListener.getSnapValue(4);
            view.adjustWidth(4, interval);
            view.postDelayed(view.edgeScrollRightEnd, 5);
        }
    }
}
