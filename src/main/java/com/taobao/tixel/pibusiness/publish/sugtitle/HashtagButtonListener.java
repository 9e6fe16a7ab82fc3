/*
 * On a hashtag button tap, logs "Hashtag_Click", inserts "#" into the form's rich text field,
 * notifies the callback and marks the hashtag button current.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.umipublish.richedit.RichEditText;

final class HashtagButtonListener implements View.OnClickListener {
    HashtagButtonListener(PublishFormExternView formView) {
        this.formView = formView;
    }

    public final void onClick(View view) {
        TrackUtils.sendPageExposureSimple("title_input", "Hashtag_Click", null);
        RichEditText editText = this.formView.getRichEditText();
        // Without an edit text, the tap still reaches the callback and the button state update.
        if (editText != null) {
            editText.insertText("#");
        }

        PublishTitleCallback callback = this.formView.mListener;
        if (callback != null) {
            callback.onHashtagClick();
        }

        // This runs last and does not depend on the callback, so the hashtag button becomes
        // current even when no listener is set.
        this.formView.setCurrentBtn(this.formView.mHashtagBtn);
    }

    final PublishFormExternView formView;
}
