/*
 * Display operations the feed states drive: switching among loading, empty, error and content
 * views, passing pages in, and starting the load-more or refresh poll.
 */
package com.taobao.tixel.pibusiness.common.feed.feedview;

import java.util.List;

public interface FeedContentView<T> {

    void startLoadMore();

    void startRefresh();

    boolean isContentEmpty();

    void setData(List<T> data, boolean isInitialRequest);

    void setRefreshing2(boolean b);

    void showEmpty();

    void showError();

    void showLoading();
}
