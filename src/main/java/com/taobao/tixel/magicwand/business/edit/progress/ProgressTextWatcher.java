/*
 * Mirrors edits in the progress edit text: each change goes to the view's callback and is copied
 * into the display text view, which falls back to a hint string when empty.
 */
package com.taobao.tixel.magicwand.business.edit.progress;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

public final class ProgressTextWatcher implements TextWatcher {
    final EditProgressView editView;

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str;
        // A null sequence skips both the callback and the display update.
        if (s != null) {
            EditProgressView.Callback mCallback = editView.getMCallback();
            if (mCallback != null) {
                String charSequence = s.toString();
                mCallback.onTextChanged(charSequence);
            }
            TextView textView = editView.getTextView();
            // Example: deleting the last character leaves length 0, so the text view shows the
            // hint instead of a blank label.
            if (s.length() > 0) {
                str = s.toString();
            } else {
                str = ResourceUtils.getString(R.string.progress_text_hint);
            }
            textView.setText((CharSequence) str);
        }

    }

    ProgressTextWatcher(EditProgressView editProgressView) {
        this.editView = editProgressView;
    }
}
