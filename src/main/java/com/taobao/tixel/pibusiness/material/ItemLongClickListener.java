/*
 * Forwards a long click on an item of a MaterialItemView to the view's item callback, together
 * with the bound data.
 */
package com.taobao.tixel.pibusiness.material;

import android.view.View;

import com.taobao.tixel.pimarvel.model.base.BaseData;

/**
 * MaterialItemView 内部显示的各项的 OnLongClickListener
 */
final class ItemLongClickListener implements View.OnLongClickListener {

    final MaterialItemView itemView;
    final BaseData itemData;

    ItemLongClickListener(MaterialItemView itemView, BaseData data) {
        this.itemView = itemView;
        this.itemData = data;
    }

    @Override
    public final boolean onLongClick(@SuppressWarnings("unused") View view) {
        itemView.getMCallback().onItemLongClick(itemData);
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // plain click for it.
        return true;
    }

}
