/*
 * Tracks one font download for a single FontData. While the download runs it keeps that item's
 * loading indicator in sync through the presenter. On success it stores the unpacked path, pushes
 * the font to the word editor, and marks the item as current; on failure it shows a toast.
 */
package com.taobao.tixel.magicwand.business.edit.word.font;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

class FontDownloadListener implements MaterialRequest.MaterialFileCallback {
    final FontPresenter owner;
    final FontData fontData;

    FontDownloadListener(FontPresenter owner, FontData data) {
        this.owner = owner;
        this.fontData = data;
    }

    @Override
    public void onStart() {
        owner.setItemLoading(fontData, true);
    }

    @Override
    public void onError() {
        // On error, only the spinner is cleared; no toast is shown here.
        owner.setItemLoading(fontData, false);
    }

    @Override
    public void onResult(boolean success, String inflatePath) {
        // If the presenter was destroyed meanwhile, nothing is touched, including the loading
        // flag.
        if (owner.isDestroy()) {
            return;
        }

        owner.setItemLoading(fontData, false);

        if (success) {
            // The path is set before onValueChanged, so the editor receives data that already
            // points at the unpacked font files.
            fontData.mMaterialPath = inflatePath;
            // The same code 5 is used by FontPresenter for the system-font case; here the
            // material's tid and the apply-all checkbox state go along with it.
            owner.wordExtraEditor.onValueChanged(fontData.mMaterialDetail.getTid(),
                    5, fontData, owner.fontView.isApplyAllChecked());

            owner.onFontSelected(fontData);

        } else {
            ToastUtil.toastShow(owner.mContext, R.string.data_load_fail);
        }
    }

}
