/*
 * Access by position to a feed's items, plus their total count.
 */
package com.taobao.tixel.pibusiness.common.feed.loader;

public interface FeedDataSource<T> {
    int getTotalCount();

    T getItem(int position);
}
