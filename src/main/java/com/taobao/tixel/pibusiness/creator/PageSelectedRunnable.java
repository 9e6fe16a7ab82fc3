/*
 * Applies a pager selection: it stores the position on the presenter, then gives only that
 * fragment a true user-visible hint.
 */
package com.taobao.tixel.pibusiness.creator;

final class PageSelectedRunnable implements Runnable {
    final CreatorTabPageChangeListener pageChangeListener;
    final int position;

    PageSelectedRunnable(CreatorTabPageChangeListener mOnPageChangeListener, int i) {
        this.pageChangeListener = mOnPageChangeListener;
        this.position = i;
    }

    @Override
    public final void run() {
        this.pageChangeListener.presenter.setCurrentPosition(this.position);
        // The position is read back from the presenter and checked against the adapter count.
        // Indices outside the pager's pages change no hints.
        if (this.pageChangeListener.presenter.getCurrentPosition() >= 0 && this.pageChangeListener.presenter.getCurrentPosition() < this.pageChangeListener.presenter.getCreatorAdapter().getCount()) {
            int count = this.pageChangeListener.presenter.getCreatorAdapter().getCount();
            for (int i = 0; i < count; i++) {
                // For example, with 4 fragments and position 2, only index 2 gets true and indices
                // 0, 1 and 3 get false.
                this.pageChangeListener.presenter.getCreatorAdapter().getItem(i).setUserVisibleHint(i == this.pageChangeListener.presenter.getCurrentPosition());
            }
        }
    }
}
