/*
 * Relays background color dialog events to the presenter's editor. Each color change is passed
 * straight to editor.setTextOutline as a live preview, and closing the dialog either commits the
 * pending "CanvasBgColor" action to the editor model or cancels it.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.background.color.CanvasBgColorDialog;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

class CanvasColorListener implements CanvasBgColorDialog.ColorCallback {

    final BottomNavPresenter presenter;

    CanvasColorListener(BottomNavPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onColorChanged(int color) {
        presenter.editor.setTextOutline(color);
    }

    @Override
    public void onDialogClose(int trigger) {
        // Only trigger 1 commits, labelled with the localized background-color string. Any other
        // trigger value cancels the action and drops the previewed colors.
        if (trigger == 1) {
            presenter.editor.getEditorModel().commit("CanvasBgColor", ResourceUtils.getString(R.string.bg_color));
        } else {
            presenter.editor.getEditorModel().cancelAction("CanvasBgColor");
        }
    }
}
