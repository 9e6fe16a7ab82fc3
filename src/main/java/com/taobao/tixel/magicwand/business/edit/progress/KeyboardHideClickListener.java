/*
 * On click, switches the owning EditProgressView back to text mode, then closes the soft keyboard
 * using its edit text and context.
 */
package com.taobao.tixel.magicwand.business.edit.progress;

import android.view.View;

import com.taobao.tixel.util.KeyboardUtils;

final class KeyboardHideClickListener implements View.OnClickListener {
    final EditProgressView editView;

    @Override
    public final void onClick(View v) {
        EditProgressView.showTextModeStatic(editView);
        KeyboardUtils.closeKeybord(EditProgressView.getEditText(editView), editView.getContext());
    }

    KeyboardHideClickListener(EditProgressView editProgressView) {
        this.editView = editProgressView;
    }
}
