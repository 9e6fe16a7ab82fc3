/*
 * Results a loader delivers: cached and fresh pages, error messages and a completion signal.
 */
package com.taobao.tixel.pibusiness.common.feed.loader;

import java.util.List;

public interface FeedLoaderListener<T> {
    void onCacheLoaded(List<T> data);

    void onDataLoaded(List<T> data);

    void onError(String msg);

    void onFinished();
}
