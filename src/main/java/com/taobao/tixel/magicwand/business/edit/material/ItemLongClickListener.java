/*
 * Long-click listener for one material item that passes the item's data to the item view's
 * callback.
 */
package com.taobao.tixel.magicwand.business.edit.material;

import android.view.View;

import com.taobao.tixel.magicwand.business.edit.BaseData;

final
class ItemLongClickListener implements View.OnLongClickListener {
    final MaterialItemView itemView;
    final BaseData data;

    ItemLongClickListener(MaterialItemView itemView, BaseData data) {
        this.itemView = itemView;
        this.data = data;
    }

    @Override
    public final boolean onLongClick(View it) {
        itemView.getMCallback().onItemLongClick(data);
        // Returning true marks the long press as handled, so no normal click follows it.
        return true;
    }
}
