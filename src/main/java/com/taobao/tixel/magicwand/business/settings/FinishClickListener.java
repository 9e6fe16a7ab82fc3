/*
 * A click listener that closes the AppGuideDownloadActivity it was built with.
 */
package com.taobao.tixel.magicwand.business.settings;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    FinishClickListener(AppGuideDownloadActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        activity.finish();

    }

    final AppGuideDownloadActivity activity;

}
