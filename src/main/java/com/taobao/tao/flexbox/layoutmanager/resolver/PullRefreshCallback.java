/*
 * Holds the resolver directly rather than a PullEventListener, and ends its pull-to-refresh
 * gesture with finishPull whether the handler succeeds or fails.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

class PullRefreshCallback implements PlaybackCallback {
    final RecycleViewResolver resolver;

    PullRefreshCallback(RecycleViewResolver resolver) {
        super();
        this.resolver = resolver;
    }

    @Override
    public void onError(Object result) {
        this.resolver.pullToRefreshFeature.finishPull();
    }

    @Override
    public void onSuccess(Object result) {
        this.resolver.pullToRefreshFeature.finishPull();
    }
}
