/*
 * Receiver of FeedModel events. Only onDataLoaded and showError must be implemented; the other
 * three default to no-ops.
 */
package com.taobao.tixel.magicwand.common.feed.model;

import java.util.List;

public interface FeedModelListener<T> {
    default void  showLoading() {}

    default void onCacheLoaded(List<T> data) {}

    default void onDataReplaced(List<T> data) {}

    void onDataLoaded(List<T> data);

    void showError(final String message);
}
