package com.taobao.tixel.magicwand.business.edit.word.batch;

import com.taobao.tixel.magicwand.business.edit.word.WordItem;

import kotlin.Metadata;

/**
 * 字幕批量列表的回调
 */
@Metadata
public interface WordBatchListener {
    /**
     * onWordClick
     *
     * @param item     item
     * @param position position
     */
    void onWordClick(WordItem item, int position);

    /**
     * onWordSelected
     *
     * @param item     item
     * @param position position
     */
    void onWordSelected(WordItem item, int position);
}
