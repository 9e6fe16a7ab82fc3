/*
 * Only afterTextChanged acts, so the title listener hears once per edit, after the new text is in
 * place, and gets no text.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the rich description: each edit tells the listener that the title text changed.
 */
final class RichTextWatcher implements TextWatcher {
    final PublishFormExternView formView;

    RichTextWatcher(PublishFormExternView formView) {
        this.formView = formView;
    }

    public void afterTextChanged(Editable editable) {
        // Read on each edit, so a listener set later still hears; while null, edits go unreported.
        PublishTitleCallback callback = this.formView.mListener;
        if (callback != null) {
            callback.onTitleChanged();
        }
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
