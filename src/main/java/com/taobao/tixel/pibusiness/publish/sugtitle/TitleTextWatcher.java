/*
 * Watches the title field. It saves each non-blank title as the "publish_title" session extra,
 * then tells the form's callback that the title changed.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.text.Editable;
import android.text.TextWatcher;

import com.taobao.tixel.pifoundation.arch.QPSession;

import kotlin.text.StringsKt;

public final class TitleTextWatcher implements TextWatcher {
    TitleTextWatcher(PublishFormExternView formView) {
        this.formView = formView;
    }

    public void afterTextChanged(Editable editable) {
        String title;
        // A null Editable gives a null title, which the check below treats like blank text.
        if (editable != null) {
            title = editable.toString();
        } else {
            title = null;
        }

        // Only a non-blank title is stored in the session
        CharSequence titleText = (CharSequence) title;
        // Blank text such as "  " skips the put, so clearing the field does not update the session
        // extra.
        if ((titleText != null) && (!StringsKt.isBlank(titleText))) {
            QPSession.putExtra("publish_title", title);
        }

        // The callback runs on every change, whether the title is blank or not.
        PublishTitleCallback callback = this.formView.mListener;
        if (callback != null) {
            callback.onTitleChanged();
        }
    }

    /**
     * Only afterTextChanged reacts; this method and onTextChanged are empty.
     */
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    final PublishFormExternView formView;
}
