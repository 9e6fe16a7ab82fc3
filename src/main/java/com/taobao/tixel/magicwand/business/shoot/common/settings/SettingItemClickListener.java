/*
 * Passes a click on a settings row to the row holder's item-click function, giving it the holder's
 * position in the adapter.
 */
package com.taobao.tixel.magicwand.business.shoot.common.settings;

import android.view.View;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Metadata
final class SettingItemClickListener implements View.OnClickListener {
    final SettingItemHolder holder;
    final SettingItem settingItem;

    SettingItemClickListener(SettingItemHolder settingItemHolder, SettingItem settingItem) {
        this.holder = settingItemHolder;
        this.settingItem = settingItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The function is read on each click, so one set after binding is still used, and a null
        // one makes the click do nothing.
        Function1<Integer, Unit> onItemClick = this.holder.getOnItemClick();
        if (onItemClick != null) {
            // The position is read at click time, so it reflects any moves since the row was
            // bound.
            onItemClick.invoke(Integer.valueOf(this.holder.getAdapterPosition()));
        }
    }
}
