/*
 * Shows segments as a horizontal RecyclerView with a left gap before each item. The viewType
 * passed in picks the cell: 1 builds CutSegmentItemView cells, and any other value builds
 * SegmentItemView cells. Both create and bind read that same field. Callers load data through
 * setSubVideoList or setMediaList. setSelectedIndex and updateCover then mutate the shared
 * SegmentData objects in place and ask the adapter to rebind. Taps from cells pass through
 * GroupListenerAdapter to the listener given here. The clear flag and the listener's index setting
 * are read only when a cell is created.
 */
package com.taobao.tixel.magicwand.common.view.videosegment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.ArrayList;
import java.util.List;

public class SegmentGroupView extends RecyclerView {

    /**
     * Read only in onCreateViewHolder, so a change affects cells created afterwards, not ones
     * already built.
     */
    private boolean clearEnabled = false;
    private SegmentAdapter adapter;
    /**
     * Package-private so GroupListenerAdapter can read it on each callback.
     */
    SegmentListener listener;
    private int viewType;

    public SegmentGroupView(@NonNull Context context, int viewType, SegmentListener listener) {
        super(context);
        this.listener = listener;
        this.viewType = viewType;
        initView();
    }

    private void initView() {
        // Tells RecyclerView that adapter changes do not alter its own size, so it can avoid a
        // full relayout of itself on those changes.
        setHasFixedSize(true);
        addItemDecoration(new SpacingDecoration(this));
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        adapter = new SegmentAdapter(new GroupListenerAdapter(this));
        setAdapter(adapter);
    }

    /**
     * pos must be a valid index into the current list, or List.get throws; only that one cell is
     * rebound.
     */
    public void updateCover(int pos, String url) {
        adapter.updateCover(pos, url);
    }

    public void setSubVideoList(List<SubVideoBean> list) {
        List<SegmentData> subList = new ArrayList<>();
        int i = 0;
        // Indexes follow list order from 0. The selected flag stays false, so the selection must
        // be set again after this call.
        for (SubVideoBean bean : list) {
            SegmentData d = new SegmentData();
            d.mCoverPath = bean.mSelectPath;
            d.mDuration = bean.mDurationMs;
            d.fixed = bean.isFixItem();
            d.mIndex = i++;
            subList.add(d);
        }

        setMediaList(subList);
    }

    public void setSelectedIndex(int index) {
        adapter.selectIndex(index);
    }

    public void setItemClearEnable(boolean enable) {
        this.clearEnabled = enable;
    }

    public void setMediaList(List<SegmentData> list) {
        adapter.setItems(list);
    }

    class SegmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SegmentData> mList = new ArrayList<>();
        private SegmentListener listener;

        public SegmentAdapter(SegmentListener listener) {
            this.listener = listener;
        }

        public void updateCover(int pos, String url) {
            mList.get(pos).mCoverPath = url;
            notifyItemChanged(pos);
        }

        public void setItems(List<SegmentData> list) {
            // Keeps the caller's list itself, not a copy, so selectIndex and updateCover change
            // the caller's objects.
            this.mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Marks only the matching position as selected and clears the rest. A position outside
         * 0..size-1, such as -1, leaves none selected. Every cell is rebound because any of them
         * may have changed.
         */
        public void selectIndex(int position) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).selected = (i == position);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both styles share one holder class. The cast matches the style onCreateViewHolder
            // chose from the same outer field.
            if (holder instanceof SegmentViewHolder) {
                // 1: 使用 CutSegmentItemView 样式
                if (viewType == 1) {
                    ((CutSegmentItemView) (((SegmentViewHolder) holder).itemView)).bind(mList.get(position));
                } else {
                    ((SegmentItemView) (((SegmentViewHolder) holder).itemView)).bind(mList.get(position));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (SegmentGroupView.this.viewType == 1) {
                CutSegmentItemView i = new CutSegmentItemView(parent.getContext(), listener);
                // Cut cells are 56dp wide and 60dp tall; the other style below is 60dp by 80dp.
                i.setLayoutParams(new AbsListView.LayoutParams(ThemeConstants.dimen56Dp, ThemeConstants.dp60));
                return new SegmentViewHolder(i);
            } else {
                SegmentItemView i = new SegmentItemView(parent.getContext(), listener);
                // The clear flag and index setting are copied into the cell once here; later calls
                // to setItemClearEnable do not reach existing cells.
                i.setEnableClear(SegmentGroupView.this.clearEnabled);
                i.setEnableShowIndex(listener.isShowIndexEnabled());
                i.setLayoutParams(new AbsListView.LayoutParams(ThemeConstants.dp60, ThemeConstants.dimen80Dp));
                return new SegmentViewHolder(i);
            }
        }

        class SegmentViewHolder extends RecyclerView.ViewHolder {

            public SegmentViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
