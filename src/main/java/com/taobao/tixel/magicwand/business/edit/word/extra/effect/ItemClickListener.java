/*
 * Click handler for one effect cell: on each click it fetches the callback from the item view and
 * passes the bound WordEffectData to onItemClick, and it ignores the click when no callback is
 * set.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import android.view.View;

import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback;

final class ItemClickListener implements View.OnClickListener {
    final WordEffectItemView itemView;
    final WordEffectData data;

    ItemClickListener(WordEffectItemView wordEffectItemView, WordEffectData data) {
        this.itemView = wordEffectItemView;
        this.data = data;
    }

    @Override public final void onClick(View v) {
        MaterialItemCallback<WordEffectData> callBack = this.itemView.getMCallback();
        if (callBack != null) callBack.onItemClick(data);
    }
}
