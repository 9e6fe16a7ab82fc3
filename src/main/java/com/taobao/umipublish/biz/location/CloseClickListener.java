package com.taobao.umipublish.biz.location;

import android.content.DialogInterface;

/**
 * The type Close click listener.
 */
class CloseClickListener implements DialogInterface.OnClickListener {
    private final ShareLinkLocationActivity activity;

    /**
     * Instantiates a new Close click listener.
     *
     * @param activity the activity
     */
    CloseClickListener(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
