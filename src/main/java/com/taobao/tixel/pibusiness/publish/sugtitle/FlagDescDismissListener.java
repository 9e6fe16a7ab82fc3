/*
 * On a tap, hides the form's hashtag description container and stores true under
 * "hasshow_hashtag_flag_desc" in the default publish preferences.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.view.View;

import com.taobao.tixel.pibusiness.storage.PublishStorage;

final class FlagDescDismissListener implements View.OnClickListener {
    FlagDescDismissListener(PublishFormExternView formView) {
        this.formView = formView;
    }

    public final void onClick(View view) {
        this.formView.mHashtagDescContainer.setVisibility(View.GONE);
        // The visibility change lasts only for this view, but the stored flag stays in
        // preferences.
        PublishStorage.INSTANCE.getDefaultPreferences().putBoolean("hasshow_hashtag_flag_desc", true);
    }

    final PublishFormExternView formView;
}
