/*
 * Binds one suggested-title row to clicks: it keeps the row's text and position from creation and,
 * on each click, reports them with the adapter's type to the adapter's callback.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle.tab;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Metadata;

@Metadata
final class SuggestTitleClickListener implements View.OnClickListener {
    final String text;
    final SuggestTitleItemAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final int position;

    SuggestTitleClickListener(String str, SuggestTitleItemAdapter suggestTitleItemAdapter, RecyclerView.ViewHolder viewHolder, int i) {
        this.text = str;
        this.adapter = suggestTitleItemAdapter;
        this.holder = viewHolder;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // The callback and type are read from the adapter at click time, not stored when the
        // listener is built.
        this.adapter.getCallback().onSuggestionSelected(this.adapter.getType(), this.position, this.text);
    }
}
