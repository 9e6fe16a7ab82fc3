/*
 * Handles the canvas background picture dialog. Picking from the album opens manual cover
 * selection and reports the click. A chosen value is passed to the editor at once. Closing with
 * code 1 commits "CanvasBgPic", and any other code cancels it.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.background.pic.CanvasBgPicDialog;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

class PicBackgroundCallback implements CanvasBgPicDialog.Callback {
    final BottomNavPresenter presenter;

    PicBackgroundCallback(BottomNavPresenter bottomNavPresenter) {
        this.presenter = bottomNavPresenter;
    }

    @Override
    public void onPickFromAlbum() {
        // 15 is passed unchanged to the navigator.
        Navigator.openManualSelectCover(this.presenter.mContext, 15);
        EditTracker.reportBackgroundColorUploadClick();
    }

    @Override
    public void onImageSelected(String str) {
        // The value reaches the editor before the empty check, so an empty value is applied as
        // well.
        this.presenter.editor.setFontName(str);
        // Null or empty counts as clearing the background picture and is reported to tracking.
        if (TextUtils.isEmpty(str)) {
            EditTracker.reportBackgroundColorCleanClick();
        }
    }

    @Override
    public void onDialogClose(int i) {
        if (i == 1) {
            this.presenter.editor.getEditorModel().commit("CanvasBgPic", ResourceUtils.getString(R.string.bg_pic));
            return;
        }
        this.presenter.editor.getEditorModel().cancelAction("CanvasBgPic");
    }
}
