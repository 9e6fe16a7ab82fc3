/*
 * Receives the result of a cached material-list request from MaterialListFeed.requestCache and
 * passes the items to the feed, then clears mIsRequestingCache so requestCache can run again.
 */
package com.taobao.tixel.magicwand.common.network;

import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;

import java.util.Collections;
import java.util.List;

class CacheListListener implements IMaterialListListener {
    final MaterialListFeed feed;

    CacheListListener(MaterialListFeed feed) {
        this.feed = feed;
    }

    @Override
    public void onFail(final String s, final String s2) {
        feed.handleCacheLoaded(Collections.emptyList());
        feed.mIsRequestingCache = false;
    }

    @Override
    public void onSuccess(final MaterialListBean list) {
        if (list != null && list.getModel() != null) {
            final List model = list.getModel();
            feed.handleCacheLoaded(model);
            feed.mIsRequestingCache = false;
            return;
        }
        // A null bean or null model counts as a failure, so it still ends with an empty cache
        // load.
        this.onFail("empty", "empty");
    }
}
