/*
 * Updates the title form's tab buttons when the title field gains or loses focus. On gaining
 * focus, it also swaps the suggestion pager for the hashtag list and makes the hashtag button
 * current.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.view.View;

final class TitleFocusListener implements View.OnFocusChangeListener {
    TitleFocusListener(PublishFormExternView formView) {
        this.formView = formView;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        // The hashtag button is only enabled while focused and suggestions may be shown
        boolean showSuggestions;
        if (hasFocus) {
            PublishTitleCallback callback = this.formView.mListener;
            // A missing callback counts as no suggestions, so the hashtag button gets false.
            showSuggestions = callback != null ? callback.shouldShowSuggestions() : false;
        } else {
            showSuggestions = false;
        }

        this.formView.setTabButtonState(this.formView.mHashtagBtn, showSuggestions);
        // The friend, brand and shop buttons follow focus alone. For example, gaining focus while
        // shouldShowSuggestions returns false gives the hashtag button false and the other three
        // true.
        this.formView.setTabButtonState(this.formView.mFriendBtn, hasFocus);
        this.formView.setTabButtonState(this.formView.mBrandBtn, hasFocus);
        this.formView.setTabButtonState(this.formView.mShopBtn, hasFocus);
        // Losing focus only updates the button states; the pager and the hashtag list keep their
        // current visibility.
        if (hasFocus) {
            this.formView.mViewPager.setVisibility(View.GONE);
            this.formView.mHashtagContainer.setVisibility(View.VISIBLE);
            this.formView.setCurrentBtn(this.formView.mHashtagBtn);
        }

    }

    final PublishFormExternView formView;
}
