/*
 * When the watched view gains focus, shows the suggestion pager, hides the hashtag list and marks
 * the rank button current. Losing focus changes nothing.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.view.View;

final class FocusShowPanelListener implements View.OnFocusChangeListener {
    FocusShowPanelListener(PublishFormExternView formView) {
        this.formView = formView;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.formView.mViewPager.setVisibility(View.VISIBLE);
            this.formView.mHashtagContainer.setVisibility(View.GONE);
            // These steps match ShowFirstTabListener, except that no tab index is reported to the
            // callback.
            this.formView.setCurrentBtn(this.formView.mRankBtn);
        }

    }

    final PublishFormExternView formView;
}
