/*
 * Forwards a click on an adjust option's view to the holder's click callback, passing the option
 * item captured when the listener was built.
 */
package com.taobao.tixel.magicwand.business.edit.adjust;

import android.view.View;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.OptionItem;

final class AdjustItemClickListener implements View.OnClickListener {

    final AdjustAdapter.AdjustViewHolder holder;

    final OptionItem item;

    AdjustItemClickListener(AdjustAdapter.AdjustViewHolder holder, OptionItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        holder.getOnClickListener().invoke(item);
    }
}
