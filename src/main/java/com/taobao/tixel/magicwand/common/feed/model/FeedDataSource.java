/*
 * Read-only indexed access to feed items: a total count and the item at a position.
 */
package com.taobao.tixel.magicwand.common.feed.model;

public interface FeedDataSource<T> {

    int getTotalCount();
    
    T getItem(int index);
}
