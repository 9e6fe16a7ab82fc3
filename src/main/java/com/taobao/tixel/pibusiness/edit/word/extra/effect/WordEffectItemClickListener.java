/*
 * Relays a click on one word-effect item to the callback currently held by its item view, passing
 * the effect model bound at construction.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import android.view.View;

import com.taobao.tixel.pibusiness.material.MaterialItemCallback;

final
@kotlin.Metadata
class WordEffectItemClickListener implements View.OnClickListener {

    final WordEffectModel effect;

    final WordEffectItemView itemView;

    WordEffectItemClickListener(WordEffectItemView itemView, WordEffectModel effect) {
        this.itemView = itemView;
        this.effect = effect;
    }

    @Override
    public final void onClick(View v) {
        // The callback is read at click time, so one set after binding still receives the click.
        MaterialItemCallback callback = itemView.getMCallback();
        if (callback != null) {
            callback.onItemClick(effect);
        }
    }
}
