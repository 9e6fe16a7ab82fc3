/*
 * A Runnable that replaces the presenter's hashtag recommendations with its latest search results
 * and then redisplays that list.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import java.util.Collection;

final class ListRefreshTask implements Runnable {
    ListRefreshTask(SuggestTitlePresenter presenter) {
        this.presenter = presenter;
    }

    public final void run() {
        // Clearing first makes the recommendations an exact copy of the search results, with no
        // earlier entries left over.
        this.presenter.getHashtagRecommends().clear();
        this.presenter.getHashtagRecommends().addAll((Collection) this.presenter.getHashtagSearchResults());
        this.presenter.showHashtagList(this.presenter.getHashtagRecommends(), false);
    }

    final SuggestTitlePresenter presenter;
}
