/*
 * Calls azm on the list's pullToRefreshFeature after playback either way, and on success also
 * resets the pull-up status.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

class ListRefreshLoadCallback implements PlaybackCallback {
    final ListViewResolver listViewResolver;

    ListRefreshLoadCallback(ListViewResolver listViewResolver) {
        this.listViewResolver = listViewResolver;
    }

    @Override
    public void onError(Object error) {
        listViewResolver.pullToRefreshFeature
                .azm();
    }

    @Override
    public void onSuccess(Object result) {
        listViewResolver.pullToRefreshFeature
                .azm();
        // This runs after azm and never on error, so a failure leaves the pull-up status
        // untouched.
        listViewResolver.setupPullUpStatus(false);
    }
}
