/*
 * A click listener on the developer screen. It starts ToolsCaptureActivity with an explicit intent
 * built from the stored activity, which is also the context that launches it.
 */
package com.taobao.tixel.magicwand.business.settings;

import android.content.Intent;
import android.view.View;

import com.taobao.tixel.magicwand.business.scan.capture.tool.ToolsCaptureActivity;

class OpenScanClickListener implements View.OnClickListener {

    OpenScanClickListener(DevelopConfigActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View view) {

        final Intent intent = new Intent();

        intent.setClass(this.activity, ToolsCaptureActivity.class);

        this.activity.startActivity(intent);
    }

    final DevelopConfigActivity activity;
}
