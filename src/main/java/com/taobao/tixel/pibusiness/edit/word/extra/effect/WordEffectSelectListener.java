package com.taobao.tixel.pibusiness.edit.word.extra.effect;

/**
 * 文字效果选中回调
 */

public interface WordEffectSelectListener {
    /**
     * The single callback that WordEffectPagerAdapter passes to every effect page; it receives a
     * WordEffectModel.
     */
    void onSelect(WordEffectModel item);
}
