package com.taobao.umipublish.biz.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Enable" on the location permission dialog: opens the system's location settings; coming back
 * retries the fix.
 */
class DelayedTaskRunner implements DialogInterface.OnClickListener {
    final ShareLinkLocationActivity activity;

    DelayedTaskRunner(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }
}
