/*
 * Forwards a click on a settings row to the holder's click callback, passing the holder's adapter
 * position. The position is read at click time, so it reflects where the row sits at that moment.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.settings;

import android.view.View;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Metadata
final class SettingItemClickListener implements View.OnClickListener {

    final SettingItemHolder holder;
    final SettingItem action;

    SettingItemClickListener(SettingItemHolder settingItemHolder, SettingItem action) {
        this.holder = settingItemHolder;
        this.action = action;
    }

    @Override
    public final void onClick(View p0) {
        Function1<Integer, Unit> callback = this.holder.getClickListener();
        // With no callback set, the click is ignored.
        if (callback != null) {
            callback.invoke(Integer.valueOf(this.holder.getAdapterPosition()));
        }
    }
}
