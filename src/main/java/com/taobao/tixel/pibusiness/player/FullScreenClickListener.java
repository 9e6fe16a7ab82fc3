package com.taobao.tixel.pibusiness.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Turns the player page to landscape; the page's configuration change then lays the player out
 * full screen.
 */
final class FullScreenClickListener implements View.OnClickListener {
    final SimplePlayerView view;

    FullScreenClickListener(SimplePlayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
