/*
 * Reports a tap on one batch list row by handing the adapter's callback the item at the stored
 * position, together with that position.
 */
package com.taobao.tixel.magicwand.business.edit.word.batch;

import android.view.View;

import kotlin.Metadata;

/**
 * 字幕批量列表项的点击事件
 */
@Metadata
final class PositionClickListener implements View.OnClickListener {

    final WordBatchAdapter adapter;

    final int position;

    PositionClickListener(WordBatchAdapter adapter, int i) {
        super();
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void onClick(@org.jetbrains.annotations.Nullable View view) {
        // The item is looked up when the click happens, from the adapter's list as it is at that
        // moment.
        adapter.getCallback()
                .onWordSelected(WordBatchAdapter.getList(adapter)
                        .get(position), position);
    }
}
