/*
 * Horizontal RecyclerView that shows segment items as equal-sized cells with a gap on the left.
 * Its adapter holds the list given to setSegmentDataList and builds cells through the abstract
 * createItemView. Each cell receives innerListener instead of the outer listener; innerListener
 * reports to the outer listener and then moves the selection to the tapped position.
 */
package com.taobao.tixel.pibusiness.select.base.segment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pifoundation.util.Dimens;

import java.util.ArrayList;
import java.util.List;

public abstract class SegmentGroupView<V extends BaseSegmentItemView<T>, T> extends RecyclerView
{
    /**
     * Package-visible so SegmentGroupViewListener can forward to it; it may be null, which that
     * class checks before each call.
     */
    SegmentListener<T> listener;
    SegmentAdapter adapter;
    private SegmentListener<T> innerListener;

    public SegmentGroupView(@NonNull Context context, SegmentListener<T> listener)
    {
        super(context);
        this.innerListener = new SegmentGroupViewListener(this);
        this.listener = listener;
        initView();
    }

    public abstract V createItemView(Context context, SegmentListener<T> listener);

    private void initView()
    {
        // Tells RecyclerView that changes to the items do not alter the strip's own size.
        setHasFixedSize(true);
        addItemDecoration(new SegmentItemDecoration(this));
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new SegmentAdapter();
        setAdapter(adapter);
    }

    public void notifyDataSetChanged()
    {
        adapter.notifyDataSetChanged();
    }

    public void notifyItemChangedAt(int position)
    {
        adapter.notifyItemChanged(position);
    }

    public void setSegmentDataList(List<SegmentItem<T>> list)
    {
        adapter.setItems(list);
    }

    class SegmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private List<SegmentItem<T>> mList = new ArrayList<>();

        private SegmentAdapter()
        {
        }

        public void setItems(List<SegmentItem<T>> list)
        {
            // Keeps the caller's list itself rather than a copy, so later edits to that list are
            // displayed after a notify call.
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return mList.size();
        }

        /**
         * Marks exactly the row at position as selected, clears all the others, then redraws every
         * row. A position outside the list clears them all.
         */
        public void selectPosition(int position)
        {
            for (int i = 0; i < mList.size(); i++)
            {
                SegmentItem<T> itemInfo = mList.get(i);
                itemInfo.selected = i == position;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            SegmentListViewHolder segmentListViewHolder = (SegmentListViewHolder) holder;
            ((BaseSegmentItemView) segmentListViewHolder.itemView).bindItem(mList.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            V itemView = createItemView(parent.getContext(), innerListener);
            // Every cell gets the same width and height, so the strip is a row of uniform squares.
            itemView.setLayoutParams(new AbsListView.LayoutParams(Dimens.dimen70dp, Dimens.dimen70dp));
            return new SegmentListViewHolder(itemView);
        }

        class SegmentListViewHolder extends RecyclerView.ViewHolder
        {
            public SegmentListViewHolder(View itemView)
            {
                super(itemView);
            }
        }
    }
}
