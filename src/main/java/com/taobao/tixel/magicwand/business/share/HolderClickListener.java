/*
 * Forwards a click on a share-platform row to the holder's click callback, passing the holder's
 * current adapter position. The click is ignored when no callback is set.
 */
package com.taobao.tixel.magicwand.business.share;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class HolderClickListener implements View.OnClickListener {
    final SharePlatformHolder holder;

    HolderClickListener(SharePlatformHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Function1<Integer, Unit> callback = holder.getClickCallback();
        if (callback != null) {
            Integer position = holder.getBindingAdapterPosition();
            Unit ret = callback.invoke(position);
        }
    }
}
