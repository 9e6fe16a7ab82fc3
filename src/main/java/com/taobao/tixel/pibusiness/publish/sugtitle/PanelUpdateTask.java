/*
 * Wraps the presenter's triggerSearchHashtag in a Runnable so the hashtag search can be run later.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

final class PanelUpdateTask implements Runnable {
    PanelUpdateTask(SuggestTitlePresenter presenter) {
        this.presenter = presenter;
    }

    public final void run() {
        this.presenter.triggerSearchHashtag();
    }

    final SuggestTitlePresenter presenter;
}
