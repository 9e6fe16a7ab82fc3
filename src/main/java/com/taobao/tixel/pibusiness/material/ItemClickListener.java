/*
 * Forwards a click on an item of a MaterialItemView to that view's item callback, passing the data
 * bound when this listener was created.
 */
package com.taobao.tixel.pibusiness.material;

import android.view.View;

import com.taobao.tixel.pimarvel.model.base.BaseData;

/**
 * MaterialItemView 内部显示的各项的 OnClickListener
 */
final class ItemClickListener implements View.OnClickListener {

    final MaterialItemView itemView;
    final BaseData itemData;

    ItemClickListener(MaterialItemView itemView, BaseData data) {
        this.itemView = itemView;
        this.itemData = data;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") View view) {
        final MaterialItemCallback mCallback = itemView.getMCallback();
        // If no callback is set, the click is ignored.
        if (mCallback != null)
            mCallback.onItemClick(itemData);
    }
}
