/*
 * Indexed read access to a feed's items, as FeedOnceModel exposes over its list.
 */
package com.taobao.tixel.magicwand.common.feed.model;

public interface IDataRetriever<T> {
    int getTotalCount();

    T getData(int pos);
}
