/*
 * Ends a list refresh by calling azm on the list's pullToRefreshFeature whether playback succeeds
 * or fails, ignoring both the result and the error.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

class ListRefreshCallback implements PlaybackCallback {
    final ListViewResolver listViewResolver;

    ListRefreshCallback(ListViewResolver listViewResolver) {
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
    }
}
