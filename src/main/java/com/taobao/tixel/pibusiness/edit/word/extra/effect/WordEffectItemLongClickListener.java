/*
 * Relays a long press on a word-effect item to its item view's current callback, with the bound
 * effect model.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import android.view.View;

import com.taobao.tixel.pibusiness.material.MaterialItemCallback;

final
@kotlin.Metadata
class WordEffectItemLongClickListener implements View.OnLongClickListener {

    final WordEffectModel effect;

    final WordEffectItemView itemView;

    WordEffectItemLongClickListener(WordEffectItemView itemView, WordEffectModel effect) {
        this.itemView = itemView;
        this.effect = effect;
    }

    @Override
    public final boolean onLongClick(View v) {
        MaterialItemCallback callback = itemView.getMCallback();
        if (callback != null) {
            callback.onItemLongClick(effect);
        }
        // Returning true consumes the long press, so the view's ordinary click listener does not
        // also fire.
        return true;
    }
}
