package com.taobao.tixel.pibusiness.edit.word.templete;

import kotlin.Metadata;

/**
 * Runnable that re-applies the presenter's current index.
 */
@Metadata
final class WordTempReloadTask implements Runnable {

    final WordTempClassifyPresenter presenter;

    WordTempReloadTask(WordTempClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Set the delegate's index before selecting, so both use the same current index.
        WordTempClassifyPresenter.access$getClassifyDelegate$p(presenter).setIndex(WordTempClassifyPresenter.access$getCurrentIndex$p(presenter));
        WordTempClassifyPresenter presenter = this.presenter;
        presenter.selectIndex(WordTempClassifyPresenter.access$getCurrentIndex$p(presenter));
    }
}
