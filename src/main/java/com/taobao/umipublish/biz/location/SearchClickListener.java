/*
 * Enters search mode when the placeholder text is tapped: it swaps in the edit field, focuses it,
 * makes the icon fully opaque and opens the keyboard.
 */
package com.taobao.umipublish.biz.location;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final ShareLinkLocationActivity activity;

    SearchClickListener(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchText.setVisibility(View.GONE);
        activity.searchEdit.setVisibility(View.VISIBLE);
        activity.searchEdit.requestFocus();
        activity.searchIcon.setAlpha(1);
        activity.showKeyboard();
    }
}
