/*
 * Grid adapter that shows LocalMediaShowBean items as AlbumItemView cells and passes taps to an
 * IVideoSelectCallback. Selection state lives on the beans themselves. The callback owner calls
 * clearSelectItem, notifySelectCountChange and notifySelectItemChange with a source path so that
 * only the matching cells redraw. Every lookup matches the bean's source path with
 * TextUtils.equals, so a null path matches only a bean whose path is also null.
 */
package com.taobao.tixel.magicwand.business.select.base;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.taobao.tixel.magicwand.business.select.data.LocalMediaShowBean;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.util.ui.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PickAlbumLocalAdapter extends RecyclerView.Adapter {

    public List<LocalMediaShowBean> mDataList = new ArrayList<>();
    public IVideoSelectCallback mCallback;

    public PickAlbumLocalAdapter(IVideoSelectCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Keeps the caller's list object itself, so later appendDataList and insertMediaToFirst calls
     * change that same list.
     */
    public void setDataList(List<LocalMediaShowBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void appendDataList(List<LocalMediaShowBean> dataList) {
        this.mDataList.addAll(dataList);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumItemView itemView = new AlbumItemView(parent.getContext(), mCallback);

        // Cell height is a third of the screen width after four dp12 gaps. For example, a 1080px
        // screen with dp12 at 36px gives (1080 - 144) / 3 = 312px; integer division drops any
        // remainder.
        int itemWidth = (DensityUtil.getScreenWidth() - UIConst.dp12 * 4) / 3;


        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,itemWidth);
        itemView.setLayoutParams(layoutParams);
        return new VideoViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.mItemView.bindData(mDataList.get(position));
            // The listener uses the position captured at bind time and passes the bean at that
            // index to setSelectedVideo.
            videoViewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalMediaShowBean bean = mDataList.get(position);
                    mCallback.setSelectedVideo(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 清除选中item的状态
     */
    public void clearSelectItem(String path) {
        // Unlike the two methods below, this loop keeps scanning after a match, so every bean with
        // the same path is cleared and redrawn.
        int index = 0;
        for (LocalMediaShowBean bean : mDataList) {
            if (TextUtils.equals(bean.mLocalMedia.getSourcePath(), path)) {
                bean.mIsSelected = false;
                notifyItemChanged(index);
            }
            index ++;
        }
    }

    /**
     * 当数量变化的时候通知对应item的数字index修改
     */
    public void notifySelectCountChange(String path, int index) {
        // Stops at the first bean with the path, stores the new number in mSelectCount, clears
        // mIsSelected and redraws only that cell.
        int pos = 0;
        for (LocalMediaShowBean bean : mDataList) {
            if (TextUtils.equals(path, bean.mLocalMedia.getSourcePath())) {
                bean.mSelectCount = index;
                bean.mIsSelected = false;
                notifyItemChanged(pos);
                break;
            }
            pos ++;
        }
    }

    /**
     * 通知选中bean状态变化
     */
    public void notifySelectItemChange(String path) {
        // Changes no bean state; it only redraws the first cell whose path matches, for state the
        // caller has already changed on the bean.
        int pos = 0;
        for (LocalMediaShowBean bean : mDataList) {
            if (TextUtils.equals(path, bean.mLocalMedia.getSourcePath())) {
                notifyItemChanged(pos);
                break;
            }
            pos ++;
        }
    }

    /**
     * notifyDataSetChanged rebinds every cell, so the positions captured by the click listeners
     * move up by one along with the data.
     */
    public void insertMediaToFirst(LocalMediaShowBean media) {
        mDataList.add(0, media);
        notifyDataSetChanged();
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public AlbumItemView mItemView;

        public VideoViewHolder(AlbumItemView itemView) {
            super(itemView);
            mItemView = itemView;
        }
    }
}
