/*
 * Handles the end of a draft export: the presenter's bottom menu dialog is closed on every
 * outcome, and only a successful export shows the auto-save toast and finishes the presenter.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import android.app.Dialog;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.ToastUtils;
import com.taobao.tixel.pimarvel.draft.DraftManager;

final class DraftExportListener implements DraftManager.ExportCallback {
    final VideoEditorPluginPresenter plugin;

    DraftExportListener(VideoEditorPluginPresenter vEPP) {
        this.plugin = vEPP;
    }

    @Override
    public final void onDraftExportComplete(boolean result) {
        Dialog it = plugin.getBottomMenuDialog();
        if (it != null) {
            it.dismiss();
        }

        // On failure the page stays open and no toast is shown.
        if (!result) {
            return;
        }

        ToastUtils.toastShow(plugin.mContext,
            plugin.mContext.getString(AppResources.string.auto_save_draft_message));

        this.plugin.finish();
    }
}
