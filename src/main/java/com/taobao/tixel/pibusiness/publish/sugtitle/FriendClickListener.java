/*
 * Handles a tap on the friend button: it logs a "Friend_Click" event for the "title_input" page,
 * then forwards the tap to the form's callback.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class FriendClickListener implements View.OnClickListener {
    FriendClickListener(PublishFormExternView formView) {
        this.formView = formView;
    }

    public final void onClick(View view) {
        TrackUtils.sendPageExposureSimple("title_input", "Friend_Click", null);
        // With no callback set, the tap is only logged.
        PublishTitleCallback callback = this.formView.mListener;
        if (callback != null) {
            callback.onFriendClick();
        }
    }

    final PublishFormExternView formView;
}
