/*
 * Callback for a pull-down refresh started by PullEventListener; success and error alike call
 * finishPull on the listener's resolver, and nothing else changes.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

class RefreshCallback implements PlaybackCallback {
    final PullEventListener owner;

    RefreshCallback(PullEventListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onError(Object result) {
        this.owner.resolver.pullToRefreshFeature.finishPull();
    }

    @Override
    public void onSuccess(Object result) {
        this.owner.resolver.pullToRefreshFeature.finishPull();
    }
}
