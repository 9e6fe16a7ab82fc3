/*
 * Callback for a pull-up load started by PullEventListener; either outcome closes the resolver's
 * pull-to-refresh gesture through finishPull.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

class LoadingCallback implements PlaybackCallback {
    final PullEventListener owner;

    LoadingCallback(PullEventListener owner) {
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
        // Only success resets the pull-up status; an error leaves it as it was.
        this.owner.resolver.setupPullUpStatus(false);
    }
}
