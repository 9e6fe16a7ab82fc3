/*
 * Runnable that scrolls the presenter's grid to one position; the presenter posts it after load.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify;

class ScrollToPositionTask implements Runnable {

    final CutClassifyPresenter presenter;
    final int position;

    ScrollToPositionTask(CutClassifyPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void run() {
        // Reads the presenter's package-private view field when it runs.
        presenter.view.scrollToPosition(position);
    }

}
