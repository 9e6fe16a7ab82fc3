/*
 * Deferred task that finds the child-bar item view for action type 201 and adds it to the editor
 * as an overlay. The lookup returns null when that item is not fully visible.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

class ShowChildNavTask implements Runnable {
    final BottomNavPresenter presenter;

    ShowChildNavTask(BottomNavPresenter bottomNavPresenter) {
        this.presenter = bottomNavPresenter;
    }

    @Override
    public void run() {
        this.presenter.editor.addOverlayView(this.presenter.navView.findChildViewByActionType(201));
    }
}
