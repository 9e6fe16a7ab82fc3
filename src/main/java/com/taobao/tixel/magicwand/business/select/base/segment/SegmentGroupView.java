/*
 * Horizontal RecyclerView that shows Segment items through its inner SegmentAdapter, with each row
 * view made by the subclass's createItemView. Every row view gets the same internalCallback, which
 * forwards to callback and then marks the clicked row selected. The adapter keeps the list it is
 * given rather than a copy. The list's owner therefore controls what is shown and must call one of
 * the notify methods after changing it.
 */
package com.taobao.tixel.magicwand.business.select.base.segment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.ArrayList;
import java.util.List;

public abstract class SegmentGroupView<V extends BaseSegmentItemView<T>, T> extends RecyclerView {
    SegmentAdapter adapter;
    SegmentCallback<T> callback;
    private SegmentCallback<T> internalCallback = new SegmentCallbackAdapter(this);

    public SegmentGroupView(@NonNull Context context, SegmentCallback<T> segmentCallback) {
        super(context);
        this.callback = segmentCallback;
        initView();
    }

    private void initView() {
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        adapter = new SegmentAdapter();
        setAdapter(adapter);
    }

    public void setSegmentDataList(List<Segment<T>> list) {
        adapter.setSegments(list);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void notifySegmentChanged(int segment) {
        adapter.notifyItemChanged(segment);
    }

    public abstract V createItemView(Context context, SegmentCallback<T> segmentCallback);

    class SegmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Segment<T>> mList = new ArrayList<>();

        public void setSegments(List<Segment<T>> data) {
            // Stores the caller's list itself, not a copy.
            mList = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Selects index, clears every other row, then refreshes all rows. An index outside
         * 0..size-1 leaves nothing selected.
         */
        public void selectSegment(int index) {
            for (int i = 0; i < mList.size(); i++) {
                Segment<T> targetOrNull = mList.get(i);
                if (i == index) {
                    targetOrNull.selected = true;
                } else {
                    targetOrNull.selected = false;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder wraps only views returned by
            // createItemView.
            V itemView = (V)holder.itemView;
            itemView.bindSegment(mList.get(position));

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            V v = createItemView(parent.getContext(), internalCallback);
            // Every row gets a fixed square size of dimen70Dp on both sides.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ThemeConstants.dimen70Dp,  ThemeConstants.dimen70Dp);
            v.setLayoutParams(params);
            return new SegmentAdapter.SegmentViewHolder(v);
        }

        class SegmentViewHolder extends RecyclerView.ViewHolder {
            public SegmentViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
