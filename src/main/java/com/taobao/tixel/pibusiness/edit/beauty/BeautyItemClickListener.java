/*
 * Click handler bound to one beauty option row. It hands that row's OptionItem to the function the
 * view holder exposes, so the holder's owner decides what selecting it does.
 */
package com.taobao.tixel.pibusiness.edit.beauty;

import android.view.View;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.OptionItem;

import kotlin.Metadata;

@Metadata
final class BeautyItemClickListener implements View.OnClickListener {
    final BeautyAdapter.BeautyItemViewHolder holder;
    final OptionItem item;

    BeautyItemClickListener(BeautyAdapter.BeautyItemViewHolder holder, OptionItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        this.holder.getOnClickListener().invoke(this.item);
    }
}
