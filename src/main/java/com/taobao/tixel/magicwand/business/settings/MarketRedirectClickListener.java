/*
 * A click listener that opens the app-market detail page for the package name held by
 * AppGuideDownloadActivity.
 */
package com.taobao.tixel.magicwand.business.settings;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

final class MarketRedirectClickListener implements View.OnClickListener {

    MarketRedirectClickListener(AppGuideDownloadActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        // Nothing happens when the package name is empty. Any Throwable from building or starting
        // the intent, such as no app handling market links, is swallowed.
        try {

            if (!TextUtils.isEmpty(AppGuideDownloadActivity.getPkgName(activity))) {

                Uri uri = Uri.parse("market://details?id=" + AppGuideDownloadActivity.getPkgName(activity));

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // NEW_TASK lets the market page open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.startActivity(intent);
            }
        } catch (Throwable ignored) {
        }

    }

    final AppGuideDownloadActivity activity;

}
