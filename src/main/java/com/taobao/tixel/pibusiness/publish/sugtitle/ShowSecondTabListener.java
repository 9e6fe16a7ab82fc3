package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.view.View;

final class ShowSecondTabListener implements View.OnClickListener {
    ShowSecondTabListener(PublishFormExternView formView) {
        this.formView = formView;
    }

    /**
     * The pager is shown and the hashtag container hidden before tab 1 is reported. The view swap
     * and history tab selection happen even without a listener.
     */
    public final void onClick(View view) {
        PublishFormExternView.getViewPager(this.formView).setVisibility(View.VISIBLE);
        PublishFormExternView.getHashtagContainer(this.formView).setVisibility(View.GONE);
        PublishTitleCallback callback = PublishFormExternView.getListener(this.formView);
        if (callback != null) {
            callback.onTabSelected(1);
        }

        PublishFormExternView.selectTab(this.formView, PublishFormExternView.getHistoryBtn(this.formView));
    }

    final PublishFormExternView formView;
}
