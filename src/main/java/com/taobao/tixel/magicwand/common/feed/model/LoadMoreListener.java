/*
 * Single-callback interface; FeedPresenter answers onLoadMore with a new model request.
 */
package com.taobao.tixel.magicwand.common.feed.model;

public interface LoadMoreListener {
    void onLoadMore();
}
