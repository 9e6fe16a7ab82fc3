/*
 * Seeks both the start and the end position of the owner's edit callback to one past the operator
 * manager's duration. The duration is read separately for each call; a duration of 5000 gives 5001
 * for both.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

final class TimeUpdateRunnable implements Runnable {

    final BottomNavPresenter2 owner;

    TimeUpdateRunnable(BottomNavPresenter2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BottomNavPresenter2.getEditCallback(owner).seekToStart(BottomNavPresenter2.getOperatorManager(owner).getDuration() + 1L);
        BottomNavPresenter2.getEditCallback(owner).seekToEnd(BottomNavPresenter2.getOperatorManager(owner).getDuration() + 1L);
    }
}
