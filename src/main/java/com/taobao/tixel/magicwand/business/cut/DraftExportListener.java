/*
 * Receives the result of a draft export and shows the auto-save toast only when the export
 * succeeded and the creator asked for a toast.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.util.ToastUtils;

final class DraftExportListener implements DraftManager.ExportCallback {
    final CutVideoEditPresenter presenter;
    final boolean showToast;

    DraftExportListener(final CutVideoEditPresenter presenter, final boolean showToast) {
        this.presenter = presenter;
        this.showToast = showToast;
    }

    @Override
    public final void onDraftExportComplete(final boolean b) {
        if (b && showToast) {
            // The presenter's getContext2 accessor supplies the context both for showing the toast
            // and for resolving its message string.
            ToastUtils.toastShow(CutVideoEditPresenter.getContext2(presenter), CutVideoEditPresenter.getContext2(presenter).getString(R.string.auto_save_draft_message));
        }
    }
}
