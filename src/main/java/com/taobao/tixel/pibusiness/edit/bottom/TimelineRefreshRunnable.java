package com.taobao.tixel.pibusiness.edit.bottom;

/**
 * Passes the view straight on, and it is null when item 201 is not completely visible in the child
 * menu.
 */
final class TimelineRefreshRunnable implements Runnable {

    final BottomNavPresenter2 owner;

    TimelineRefreshRunnable(BottomNavPresenter2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // 201 is the music library item of the audio menu
        BottomNavPresenter2.getEditCallback(owner).attachView(BottomNavPresenter2.getBottomNavView(owner).findChildViewByActionType(201));
    }
}
