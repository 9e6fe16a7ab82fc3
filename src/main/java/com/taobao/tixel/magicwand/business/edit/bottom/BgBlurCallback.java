/*
 * Handles the canvas background blur dialog. Each blur type the user picks is applied to the
 * editor at once as a preview. Closing with code 1 commits the "CanvasBgBlur" action under the
 * localized blur label. Any other close code cancels it and drops the previewed changes.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import com.alibaba.marvel.java.BackgroundBlurType;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.background.blur.CanvasBgBlurDialog;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

class BgBlurCallback implements CanvasBgBlurDialog.BlurDialogCallback {
    final BottomNavPresenter presenter;

    BgBlurCallback(BottomNavPresenter bottomNavPresenter) {
        this.presenter = bottomNavPresenter;
    }

    @Override
    public void onBlurTypeChanged(BackgroundBlurType backgroundBlurType) {
        this.presenter.editor.setBackgroundBlur(backgroundBlurType);
        // Choosing no blur counts as clearing the blur and is reported to tracking. The editor
        // still receives kNone above.
        if (backgroundBlurType == BackgroundBlurType.kNone) {
            EditTracker.reportBlurCleanClick();
        }
    }

    @Override
    public void onDialogClose(int i) {
        if (i == 1) {
            this.presenter.editor.getEditorModel().commit("CanvasBgBlur", ResourceUtils.getString(R.string.bg_blur));
            return;
        }
        this.presenter.editor.getEditorModel().cancelAction("CanvasBgBlur");
    }
}
