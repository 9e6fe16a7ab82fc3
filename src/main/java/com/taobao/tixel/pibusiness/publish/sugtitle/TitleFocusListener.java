package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.view.View;

final class TitleFocusListener implements View.OnFocusChangeListener {
    TitleFocusListener(PublishFormExternView formView) {
        this.formView = formView;
    }

    /**
     * The friend, brand and shop buttons simply follow focus.
     */
    public final void onFocusChange(View view, boolean hasFocus) {
        // The hashtag button is only enabled while focused and suggestions may be shown
        boolean showSuggestions;
        if (hasFocus) {
            PublishTitleCallback callback = PublishFormExternView.getListener(this.formView);
            // A missing listener counts as no suggestions, which disables the hashtag button.
            showSuggestions = callback != null ? callback.shouldShowSuggestions() : false;
        } else {
            showSuggestions = false;
        }

        PublishFormExternView.setTabButtonStateOf(this.formView, PublishFormExternView.getHashtagBtn(this.formView), showSuggestions);
        PublishFormExternView.setTabButtonStateOf(this.formView, PublishFormExternView.getFriendBtn(this.formView), hasFocus);
        PublishFormExternView.setTabButtonStateOf(this.formView, PublishFormExternView.getBrandBtn(this.formView), hasFocus);
        PublishFormExternView.setTabButtonStateOf(this.formView, PublishFormExternView.getShopBtn(this.formView), hasFocus);
        // On focus the hashtag container replaces the pager and the hashtag tab is selected, even
        // when its button was just disabled. Losing focus leaves visibility unchanged.
        if (hasFocus) {
            PublishFormExternView.getViewPager(this.formView).setVisibility(View.GONE);
            PublishFormExternView.getHashtagContainer(this.formView).setVisibility(View.VISIBLE);
            PublishFormExternView.selectTab(this.formView, PublishFormExternView.getHashtagBtn(this.formView));
        }

    }

    final PublishFormExternView formView;
}
