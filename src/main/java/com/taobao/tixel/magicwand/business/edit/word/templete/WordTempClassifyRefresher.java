/*
 * Runnable that reapplies a presenter's selected index: it selects that item in the presenter's
 * classify controller, then reports the same index to onTitleSelected.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete;
final class WordTempClassifyRefresher implements Runnable {
    final WordTempClassifyPresenter presenter;

    WordTempClassifyRefresher(WordTempClassifyPresenter wordTempClassifyPresenter) {
        this.presenter = wordTempClassifyPresenter;
    }

    @Override
    public final void run() {
        // The controller is updated first, so onTitleSelected runs with the item already selected.
        WordTempClassifyPresenter.getClassifyController(this.presenter).selectItem(WordTempClassifyPresenter.getSelectedIndex(this.presenter));
        this.presenter.onTitleSelected(WordTempClassifyPresenter.getSelectedIndex(this.presenter));
    }
}
