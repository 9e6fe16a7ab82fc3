/*
 * Click listener for one material item that passes the item's data to the item view's callback.
 */
package com.taobao.tixel.magicwand.business.edit.material;

import android.view.View;

import com.taobao.tixel.magicwand.business.edit.BaseData;

final
class ItemClickListener implements View.OnClickListener {
    final MaterialItemView itemView;
    final BaseData data;

    ItemClickListener(MaterialItemView itemView, BaseData data) {
        this.itemView = itemView;
        this.data = data;
    }

    @Override
    public final void onClick(View it) {
        final MaterialItemCallback callback = itemView.getMCallback();
        // The callback may be unset, and a click then does nothing.
        if (null != callback) {
            callback.onItemClick(data);
        }
    }
}
