/*
 * Click handler that closes the location activity by calling its finish method, without setting a
 * result itself.
 */
package com.taobao.umipublish.biz.location;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final ShareLinkLocationActivity activity;

    BackClickListener(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
