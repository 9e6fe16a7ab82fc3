/*
 * Events a feed state reacts to: an error, a loaded page, or a request to show loading.
 */
package com.taobao.tixel.pibusiness.common.feed.state;

import java.util.List;

public interface FeedState<T> {

    void onError(String msg);

    void onData(List<T> data);

    void showLoading();
}
