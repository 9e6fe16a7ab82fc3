package com.taobao.tixel.pibusiness.publish.sugtitle;

import java.util.Collection;

final class ListRefreshTask implements Runnable {
    ListRefreshTask(SuggestTitlePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The recommend list is refilled in place with the latest search results. Clearing first keeps
     * old entries from piling up before it is shown.
     */
    public final void run() {
        SuggestTitlePresenter.getHashtagRecommends(this.presenter).clear();
        SuggestTitlePresenter.getHashtagRecommends(this.presenter).addAll((Collection) SuggestTitlePresenter.getHashtagSearchResults(this.presenter));
        SuggestTitlePresenter.showHashtagList(this.presenter, SuggestTitlePresenter.getHashtagRecommends(this.presenter), false);
    }

    final SuggestTitlePresenter presenter;
}
