/*
 * Deferred step that, when run, scrolls the presenter's CutClassifyView to a stored adapter
 * position.
 */
package com.taobao.tixel.magicwand.business.main.cut.classify;

class ScrollToPositionTask implements Runnable {
    ScrollToPositionTask(CutClassifyPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void run() {
        presenter.view.scrollToPosition(position);
    }

    final CutClassifyPresenter presenter;
    final int position;
}
