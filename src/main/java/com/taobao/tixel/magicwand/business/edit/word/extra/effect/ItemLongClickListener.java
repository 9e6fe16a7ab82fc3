/*
 * Long-click handler for one effect cell that passes the bound WordEffectData to the item view's
 * callback, if there is one, through onItemLongClick.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import android.view.View;

import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback;

final class ItemLongClickListener implements View.OnLongClickListener {
    final WordEffectItemView itemView;
    final WordEffectData data;

    ItemLongClickListener(WordEffectItemView wordEffectItemView, WordEffectData data) {
        this.itemView = wordEffectItemView;
        this.data = data;
    }

    @Override public final boolean onLongClick(View v) {
        MaterialItemCallback<WordEffectData> callBack = this.itemView.getMCallback();
        if (callBack != null) callBack.onItemLongClick(data);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
