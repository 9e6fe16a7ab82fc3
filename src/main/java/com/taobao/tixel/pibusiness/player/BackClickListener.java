package com.taobao.tixel.pibusiness.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The title bar's back button: leaves the player page the way the back key does.
 */
final class BackClickListener implements View.OnClickListener {
    final SimplePlayerView view;

    BackClickListener(SimplePlayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }
}
