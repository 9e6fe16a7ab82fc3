/*
 * Leaves search mode. It hides the keyboard, empties and unfocuses the edit field, shows the
 * placeholder text again, and dims the search icon.
 */
package com.taobao.umipublish.biz.location;

import android.view.View;

class SearchCancelListener implements View.OnClickListener {

    final ShareLinkLocationActivity activity;

    SearchCancelListener(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard(activity.searchEdit.getApplicationWindowToken());
        // Clearing the text sends an empty string down the search stream, which after the debounce
        // resets the list to the unfiltered first page.
        activity.searchEdit.setText("");
        activity.searchEdit.clearFocus();
        activity.searchText.setVisibility(View.VISIBLE);
        activity.searchEdit.setVisibility(View.GONE);
        activity.searchIcon.setAlpha(0.6f);
    }
}
