/*
 * Forwards ObservableList change events to a RecyclerView adapter using the matching fine-grained
 * notify call for each kind of change.
 */
package com.taobao.taopai.databinding;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

public class AdapterListChangedCallback<T extends ObservableList> extends ObservableList.OnListChangedCallback<T> {

    private final RecyclerView.Adapter adapter;

    public AdapterListChangedCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(T l) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(T l, int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(T l, int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(T l, int fromPosition, int toPosition, int itemCount) {
        // RecyclerView can only report moves one item at a time. The loop direction is chosen so
        // that each reported move is applied against positions the adapter still holds. For
        // example, moving 2 items from 5 to 2 reports 5→2 and then 6→3, while moving them from 2
        // to 5 reports 3→6 and then 2→5.
        if (fromPosition > toPosition) {
            for (int i = 0; i < itemCount; i++) {
                adapter.notifyItemMoved(fromPosition + i, toPosition + i);
            }
        } else {
            for (int i = itemCount - 1; i >= 0; i--) {
                adapter.notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }
    }

    @Override
    public void onItemRangeRemoved(T l, int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

}
