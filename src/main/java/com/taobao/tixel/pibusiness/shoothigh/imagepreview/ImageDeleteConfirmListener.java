/*
 * Handles the confirm button of the image-delete warning. The presenter removes the current image
 * first, then the dialog is dismissed and a tracking event goes out with operate "1".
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
final class ImageDeleteConfirmListener implements View.OnClickListener {
    final CreatorImagePreviewPresenter presenter;
    final WarningDialog dialog;
    ImageDeleteConfirmListener(CreatorImagePreviewPresenter presenter, WarningDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.removeCurrent();
        this.dialog.dismiss();
        HashMap<String, String> hashMap = new HashMap<>();
        // "1" marks the confirm choice, while the cancel listener sends "0" for the same page and
        // control names.
        hashMap.put("operate", "1");
        Unit unit = Unit.INSTANCE;
        TrackUtils.sendPageExposureSimple("DarkContentView", "PicDeletePop_button", (Map) hashMap);
    }
}
