/*
 * Handles the cancel button of the image-delete warning. It dismisses the dialog without removing
 * anything, then sends a tracking event on page "DarkContentView" for "PicDeletePop_button" with
 * operate "0".
 */
package com.taobao.tixel.pibusiness.shoothigh.imagepreview;

import android.view.View;

import com.taobao.qui.feedBack.WarningDialog;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;
import kotlin.Unit;

@Metadata
final class ImageDeleteCancelListener implements View.OnClickListener {
    final WarningDialog dialog;
    ImageDeleteCancelListener(WarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        HashMap<String, String> hashMap = new HashMap<>();
        // "0" marks the cancel choice in the shared tracking event; the confirm listener sends "1"
        // under the same page and control names.
        hashMap.put("operate", "0");
        Unit unit = Unit.INSTANCE;
        TrackUtils.sendPageExposureSimple("DarkContentView", "PicDeletePop_button", (Map) hashMap);
    }
}
