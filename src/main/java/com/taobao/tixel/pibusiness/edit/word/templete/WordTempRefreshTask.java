/*
 * Runnable that, when run, clears the timeline of the clip manager that WordTempClassifyPresenter
 * returns for the held presenter.
 */
package com.taobao.tixel.pibusiness.edit.word.templete;

import kotlin.Metadata;

@Metadata
final class WordTempRefreshTask implements Runnable {

    final WordTempClassifyPresenter presenter;

    WordTempRefreshTask(WordTempClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        WordTempClassifyPresenter.getClipManager(presenter).clearTimeline();
    }
}
