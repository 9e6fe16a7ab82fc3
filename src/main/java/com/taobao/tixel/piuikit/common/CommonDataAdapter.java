/*
 * Keeps a list of BaseData items for a RecyclerView and keeps each item's current, collected and
 * loading flags in step with its row. Each setter changes the flag on the data object itself, then
 * finds the item's position and calls notifyItemChanged for that row, so bind code reads the new
 * flag when the row rebinds. Items are matched either by object identity or by the tid of their
 * mMaterialDetail.
 */
package com.taobao.tixel.piuikit.common;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pimarvel.model.base.BaseData;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonDataAdapter<T extends BaseData> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mList = new ArrayList<>();

    /**
     * Moves the current mark to the item whose mMaterialDetail tid, as a string, equals tid; an
     * empty or null tid instead picks an item with no mMaterialDetail. If several items match, the
     * last one wins. Example: item 0 is current and tid "5" matches item 2, so item 0 is cleared
     * and both rows refresh; if item 2 was already current, nothing is notified.
     */
    public void setCurrentByTid(String tid) {
        if (mList == null) return;
        int preIndex = -1;
        int curIndex = -1;
        for (int i = 0; i < mList.size(); i++) {
            BaseData data = mList.get(i);
            if (data.mIsCurValue) {
                preIndex = i;
            }
            if (!TextUtils.isEmpty(tid) && data.mMaterialDetail != null && String.valueOf(data.mMaterialDetail.getTid()).equals(tid)
                    || TextUtils.isEmpty(tid) && data.mMaterialDetail == null) {
                curIndex = i;
            }
        }

        if (preIndex != curIndex) {
            if (preIndex != -1) {
                mList.get(preIndex).mIsCurValue = false;
                notifyItemChanged(preIndex);
            }
            if (curIndex != -1) {
                mList.get(curIndex).mIsCurValue = true;
                notifyItemChanged(curIndex);
            }
        }
    }

    public void clearCurrent() {
        if (mList == null) return;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).mIsCurValue) {
                mList.get(i).mIsCurValue = false;
                notifyItemChanged(i);
            }
        }
    }

    public void setCollect(T data, boolean isCollect) {
        // Returns without a refresh when the flag already has this value. The row is found by
        // identity, so an equal but distinct object is not refreshed.
        if (mList == null || data.mIsCollect == isCollect) return;
        data.mIsCollect = isCollect;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == data) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setLoading(T data, boolean isLoading) {
        if (mList == null || data.mIsLoading == isLoading) return;
        data.mIsLoading = isLoading;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == data) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Clears every current flag and sets it on the item identical to data. Only the first
     * previously current row and the new row are refreshed, and they get a single refresh when
     * they are the same row.
     */
    public void setCurrent(T data) {
        if ((mList == null)) return;
        int preIndex = -1;
        int curIndex = -1;
        for (int i = 0; i < mList.size(); i++) {
            BaseData mData = mList.get(i);
            if (mData.mIsCurValue) {
                if (preIndex == -1) {
                    preIndex = i;
                }
                mData.mIsCurValue = false;
            }
            if (mData == data) {
                mData.mIsCurValue = true;
                curIndex = i;
            }
        }
        if (curIndex != -1) {
            notifyItemChanged(curIndex);
        }
        if (preIndex != -1 && preIndex != curIndex) {
            notifyItemChanged(preIndex);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Only the first item with this tid is updated, and it is refreshed even if its flag already
     * had this value.
     */
    public void setCollectByTid(int tid, boolean isCollect) {
        if (mList == null) return;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).mMaterialDetail != null && mList.get(i).mMaterialDetail.getTid() == tid) {
                mList.get(i).mIsCollect = isCollect;
                notifyItemChanged(i);
                break;
            }
        }
    }

}
