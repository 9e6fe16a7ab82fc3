/*
 * On click, switches the view to edit mode and, when the callback supplies default text, focuses
 * the edit text, fills it with that text and puts the cursor at its end.
 */
package com.taobao.tixel.magicwand.business.edit.progress;

import android.view.View;

final class SuggestClickListener implements View.OnClickListener {
    final EditProgressView editView;

    @Override
    public final void onClick(View v) {

        // Edit mode is entered first, whether or not a callback or default text exists.
        EditProgressView.showEditModeStatic(editView);
        EditProgressView.Callback mCallback = editView.getMCallback();
        if (mCallback != null) {
            String defaultText = mCallback.getDefaultText();
            if (defaultText != null) {
                EditProgressView.getEditText(editView).requestFocus();
                EditProgressView.getEditText(editView).setText((CharSequence) defaultText);
                EditProgressView.getEditText(editView).setSelection(defaultText.length());
            }
        }

    }

    SuggestClickListener(EditProgressView editProgressView) {
        this.editView = editProgressView;
    }
}
