/*
 * Binds one adjust option to a click: a tap passes that OptionItem to the view holder's click
 * callback, which is fetched at click time.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

import android.view.View;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.OptionItem;

final class AdjustItemClickListener implements View.OnClickListener {
    final OptionItem $item;
    final AdjustAdapter.AdjustViewHolder holder;

    AdjustItemClickListener(AdjustAdapter.AdjustViewHolder adjustViewHolder, OptionItem optionItem) {
        this.holder = adjustViewHolder;
        this.$item = optionItem;
    }

    @Override
    public final void onClick(View view) {
        this.holder.getOnClickListener().invoke(this.$item);
    }
}
