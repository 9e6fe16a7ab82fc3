/*
 * View contract for a feed screen that switches between loading, empty, error and content states,
 * with load-more and refresh indicators.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import java.util.List;

public interface IFeedMultiContainer<T> {
        void showLoading();

    void showLoadMore();

    void hideLoadMore();

        void showEmpty();

        void showError();
    
        void showContent(List<T> list, boolean hasMore);

        boolean isContentEmpty();

        void showRefreshing(boolean show);

}
