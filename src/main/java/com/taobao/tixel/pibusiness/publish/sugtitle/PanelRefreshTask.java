/*
 * Wraps the presenter's onTitleNodeRefresh in a Runnable so the call can be run later.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

final class PanelRefreshTask implements Runnable {
    PanelRefreshTask(SuggestTitlePresenter presenter) {
        this.presenter = presenter;
    }

    public final void run() {
        this.presenter.onTitleNodeRefresh();
    }

    final SuggestTitlePresenter presenter;
}
