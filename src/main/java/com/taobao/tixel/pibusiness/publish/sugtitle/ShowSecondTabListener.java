/*
 * On a tap, switches the form to the second suggestion tab. It shows the pager, hides the hashtag
 * list, reports tab index 1 and marks the history button current.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.view.View;

final class ShowSecondTabListener implements View.OnClickListener {
    ShowSecondTabListener(PublishFormExternView formView) {
        this.formView = formView;
    }

    public final void onClick(View view) {
        this.formView.mViewPager.setVisibility(View.VISIBLE);
        this.formView.mHashtagContainer.setVisibility(View.GONE);
        PublishTitleCallback callback = this.formView.mListener;
        if (callback != null) {
            callback.onTabSelected(1);
        }

        // The button update runs even when no callback is set.
        this.formView.setCurrentBtn(this.formView.mHistoryBtn);
    }

    final PublishFormExternView formView;
}
