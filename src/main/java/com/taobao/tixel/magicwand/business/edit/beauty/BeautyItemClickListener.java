/*
 * Turns a click on a beauty option row into a call to the click callback held by that row's view
 * holder, passing the option item bound to the row.
 */
package com.taobao.tixel.magicwand.business.edit.beauty;

import android.view.View;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.OptionItem;


final class BeautyItemClickListener implements View.OnClickListener {
    final BeautyAdapter.BeautyItemViewHolder holder;
    final OptionItem item;

    BeautyItemClickListener(BeautyAdapter.BeautyItemViewHolder holder, OptionItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        BeautyAdapter.BeautyItemViewHolder.getOnClickListener(this.holder).invoke(this.item);
    }
}
