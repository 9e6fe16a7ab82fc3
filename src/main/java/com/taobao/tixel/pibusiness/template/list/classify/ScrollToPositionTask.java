/*
 * Scrolls a presenter's grid to a fixed position when run; CutClassifyPresenter.load posts it
 * after restoring cached data.
 */
package com.taobao.tixel.pibusiness.template.list.classify;

class ScrollToPositionTask implements Runnable {
    final CutClassifyPresenter presenter;
    final int position;

    ScrollToPositionTask(CutClassifyPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void run() {
        presenter.view.scrollToPosition(position);
    }

}
