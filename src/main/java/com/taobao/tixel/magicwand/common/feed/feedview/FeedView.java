/*
 * Display contract that the feed states drive: show the empty, error or loading view, show a page
 * of data, and toggle the load-more and pull-refresh indicators.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import java.util.List;

public interface FeedView<T> {
    void startLoadMore();
    void stopLoadMore();
    boolean isContentEmpty();
    void showData(List<T> texts, boolean isPullRefresh);
    void setLoadingState(boolean isLoading);

    void showEmpty();

    void showError();
    void showLoading();
}
