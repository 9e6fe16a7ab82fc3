/*
 * Handles the confirm button of the delete warning dialog. It removes the image through the
 * presenter's static helper, resumes the presenter, dismisses the dialog, and sends a delete
 * pop-up tracking event.
 */
package com.taobao.tixel.pibusiness.publish.imageplay;

import android.view.View;

import com.taobao.qui.feedBack.WarningDialog;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.util.HashMap;
import java.util.Map;

final class DeleteConfirmClickListener implements View.OnClickListener {
    DeleteConfirmClickListener(final ImagePlayPresenter presenter, final WarningDialog listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    final ImagePlayPresenter presenter;
    final WarningDialog listener;

    @Override
    public final void onClick(View it) {
        // The removal comes before the resume; the cancel handler only resumes.
        ImagePlayPresenter.invokeRemoveImage(presenter);
        ImagePlayPresenter.invokeResume(presenter);
        listener.dismiss();
        Map<String, String> param = new HashMap<>();
        // "1" marks confirm; the cancel handler sends "0" under the same page and button names.
        param.put("operate", "1");
        TrackUtils.sendPageExposureSimple("DarkContentView", "PicDeletePop_button", param);
    }
}
