/*
 * Binds a presenter, one segment and the open warning dialog, so the confirm tap hands that
 * segment to the presenter's onSegmentChanged.
 */
package com.taobao.tixel.pibusiness.shoothigh;

import android.view.View;

import com.taobao.qui.feedBack.WarningDialog;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentItem;

/**
 * The delete dialog's confirm button: removes the segment, then closes the dialog.
 */
final class SegmentSelectListener implements View.OnClickListener {
    final ShootHighPresenter presenter;
    final SegmentItem<LocalMediaShowBean> segment;
    final WarningDialog dialog;

    SegmentSelectListener(ShootHighPresenter presenter, SegmentItem<LocalMediaShowBean> segment, WarningDialog dialog) {
        this.presenter = presenter;
        this.segment = segment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        presenter.onSegmentChanged(segment);
        // The dialog is dismissed only after the presenter has handled the segment; if
        // onSegmentChanged throws, the dialog stays open.
        dialog.dismiss();
    }
}
