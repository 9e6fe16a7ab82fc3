/*
 * Handles the cancel button of the delete warning dialog. It resumes the presenter through its
 * static invokeResume helper, dismisses the dialog, then sends a page exposure event for the
 * delete pop-up button.
 */
package com.taobao.tixel.pibusiness.publish.imageplay;

import android.view.View;

import com.taobao.qui.feedBack.WarningDialog;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.util.HashMap;
import java.util.Map;

final class DeleteCancelClickListener implements View.OnClickListener {
    DeleteCancelClickListener(final ImagePlayPresenter presenter, final WarningDialog listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    final ImagePlayPresenter presenter;
    final WarningDialog listener;

    @Override
    public final void onClick(View it) {
        ImagePlayPresenter.invokeResume(presenter);
        listener.dismiss();
        Map<String, String> param = new HashMap<>();
        // "0" marks cancel here; the confirm handler sends "1" for the same event name.
        param.put("operate", "0");
        TrackUtils.sendPageExposureSimple("DarkContentView", "PicDeletePop_button", param);
    }
}
