/*
 * Shows the cancel button and hides the title bar while the search field has focus, and reverses
 * both when focus leaves.
 */
package com.taobao.umipublish.biz.location;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {

    final ShareLinkLocationActivity activity;

    SearchFocusListener(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.titleLayout.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        activity.searchCancel.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
}
