package com.taobao.umipublish.biz.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The type Gps settings click listener.
 */
class GpsSettingsClickListener implements DialogInterface.OnClickListener {
    private final ShareLinkLocationActivity activity;

    /**
     * Instantiates a new Gps settings click listener.
     *
     * @param activity the activity
     */
    GpsSettingsClickListener(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 0);
    }
}
