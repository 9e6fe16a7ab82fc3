/*
 * Shows a toast with the hashtag flag description string when a hashtag item's flag is tapped.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.ToastUtils;

final class FlagDescClickListener implements View.OnClickListener {
    FlagDescClickListener(HashtagItemViewHolder holder) {
        this.holder = holder;
    }

    public final void onClick(View view) {
        // The toast's context comes from the holder's root view, so the holder must already be
        // bound to a view when the tap arrives.
        Context context = this.holder.getRootView().getContext();
        ToastUtils.toastShowById(context, AppResources.StringRes2.publish_hashtag_flag_desc);
    }

    final HashtagItemViewHolder holder;
}
