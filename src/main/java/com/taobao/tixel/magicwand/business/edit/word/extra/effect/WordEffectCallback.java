/*
 * Hooks the effect panel calls on its host: report a selected effect, ask whether editing is
 * allowed, and supply style data.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleData;

public interface WordEffectCallback {

    void onEffectSelected(WordEffectData data);

    boolean isEditable();

    WordStyleData getStyleProvider();
}
