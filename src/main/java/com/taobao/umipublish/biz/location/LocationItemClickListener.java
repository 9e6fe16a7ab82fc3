/*
 * Handles a tap on a list row. It hides the keyboard, returns the tapped LocationInfo under the
 * "location_info" extra with RESULT_OK, and closes the activity. A tap on the header row passes
 * null, so the returned extra is null.
 */
package com.taobao.umipublish.biz.location;

import android.app.Activity;
import android.content.Intent;

class LocationItemClickListener implements LocationListAdapter.ItemClickListener {

    final ShareLinkLocationActivity activity;

    LocationItemClickListener(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(LocationInfo info) {
        activity.hideKeyboard(activity.searchEdit.getWindowToken());
        Intent result = new Intent();
        result.putExtra("location_info", info);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
