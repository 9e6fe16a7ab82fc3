/*
 * Tab interceptor that blocks positions 2 and 3 and shows the image-limit toast. Returning true
 * makes TabStrip.selectTab stop before selecting.
 */
package com.taobao.tixel.pibusiness.creator;

import com.taobao.tixel.pibusiness.R;
import com.taobao.tixel.pifoundation.util.ToastUtils;

public final class ImageLimitInterceptor implements TabStrip.TabInterceptor {
    ImageLimitInterceptor(CreatorTabPresenter creatorTabPresenter) {
        this.presenter = creatorTabPresenter;
    }

    final CreatorTabPresenter presenter;

    @Override
    public boolean canSelectTab(int i) {
        // Any other position returns false, which lets the selection go ahead.
        if (i != 2 && i != 3) {
            return false;
        }
        ToastUtils.toastShow(this.presenter.getPresenterContext(), R.string.topic_image_limited_tips);
        return true;
    }
}
