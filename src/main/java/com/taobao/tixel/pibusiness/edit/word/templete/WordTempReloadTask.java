/*
 * Runnable that re-applies the presenter's current index: it first selects that title in the
 * classify delegate, then calls the presenter's onItemSelected with the same index, read again at
 * that moment.
 */
package com.taobao.tixel.pibusiness.edit.word.templete;

import kotlin.Metadata;

@Metadata
final class WordTempReloadTask implements Runnable {

    final WordTempClassifyPresenter presenter;

    WordTempReloadTask(WordTempClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        WordTempClassifyPresenter.getClassifyDelegate(presenter).selectTitle(WordTempClassifyPresenter.getCurrentIndex(presenter));
        WordTempClassifyPresenter presenter = this.presenter;
        presenter.onItemSelected(WordTempClassifyPresenter.getCurrentIndex(presenter));
    }
}
