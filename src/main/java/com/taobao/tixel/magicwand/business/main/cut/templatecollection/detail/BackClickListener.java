package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail;

import android.app.Activity;
import android.view.View;

/**
 * Closes the template collection page; the view must sit in an Activity.
 */
final class BackClickListener implements View.OnClickListener {
    final View view;

    BackClickListener(View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        ((Activity) view.getContext()).finish();
    }
}
