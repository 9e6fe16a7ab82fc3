/*
 * Handles the response to one remote page request from MaterialListFeed.request, updating the
 * feed's paging fields and clearing mIsLoading on both success and failure.
 */
package com.taobao.tixel.magicwand.common.network;

import android.text.TextUtils;

import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;

import java.util.List;

class MaterialPageListener implements IMaterialListListener {
    final MaterialListFeed feed;

    MaterialPageListener(MaterialListFeed feed) {
        this.feed = feed;
    }

    @Override
    public void onFail(final String s, final String s2) {
        if (!feed.mIsDestroy) {
            feed.postError(s2);
        }
        // A failure whose code is "SUCCESS" marks the end of the list, so hasMore is turned off.
        if (TextUtils.equals(s, "SUCCESS")) {
            feed.hasMore = false;
        }
        feed.mIsLoading = false;
    }

    @Override
    public void onSuccess(MaterialListBean bean) {
        List data = bean.getModel();
        // A short page ends paging: with a page size of 20, 20 items keep hasMore true and 19 set
        // it false.
        feed.hasMore = data.size() >= feed.getPageSize();
        feed.mCurrentPage = bean.getCurrentPage() + 1;
        if (feed.isFirstPage(bean.getCurrentPage())) {
            List list1 = bean.getModel();
            if (feed.hasData(list1)) {
                feed.reset();
            }
        }
        if (!feed.mIsDestroy) {
            List list1 = bean.getModel();
            feed.handleRemoteData(list1);
            feed.prefetchFavorites(list1);
        }
        feed.mIsLoading = false;
    }
}
