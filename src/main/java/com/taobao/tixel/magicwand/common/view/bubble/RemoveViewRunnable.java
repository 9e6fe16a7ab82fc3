/*
 * Posted at the end of a hide; it takes the popup's wrapper container out of the activity's root
 * layout.
 */
package com.taobao.tixel.magicwand.common.view.bubble;

class RemoveViewRunnable implements Runnable {

    final HideAnimatorListener hideListener;

    RemoveViewRunnable(HideAnimatorListener hideListener) {
        this.hideListener = hideListener;
    }

    @Override
    public void run() {
        hideListener.popup.rootLayout.removeView(hideListener.popup.container);
    }
}
