/*
 * Events a feed state handles: a request to show loading, a load error, and a loaded page of data.
 */
package com.taobao.tixel.magicwand.common.feed.state;

import java.util.List;

public interface FeedStateListener<T> {
    void showLoading();
    void onError(String msg);
    void onData(List<T> textures);
}
