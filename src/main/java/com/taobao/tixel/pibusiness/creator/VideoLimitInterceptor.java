/*
 * Tab interceptor that blocks only position 1 and shows the video-limit toast. A true result makes
 * TabStrip.selectTab return without selecting.
 */
package com.taobao.tixel.pibusiness.creator;

import com.taobao.tixel.pibusiness.R;
import com.taobao.tixel.pifoundation.util.ToastUtils;

public final class VideoLimitInterceptor implements TabStrip.TabInterceptor {
    VideoLimitInterceptor(CreatorTabPresenter creatorTabPresenter) {
        this.presenter = creatorTabPresenter;
    }

    final CreatorTabPresenter presenter;

    @Override
    public boolean canSelectTab(int i) {
        // Other positions return false and select as normal.
        if (i != 1) {
            return false;
        }
        ToastUtils.toastShow(this.presenter.getPresenterContext(), R.string.topic_video_limited_tips);
        return true;
    }
}
