/*
 * Base RecyclerView adapter over BaseData items that tracks three per-item flags (current
 * selection, favourite, loading) and redraws only the rows whose flag changed. Selection can be
 * set by object identity or by material tid. Favourite and loading updates find their row by
 * identity, or by tid in setCollectByTid. getItemCount is derived from mList, so subclasses only
 * create and bind rows. Each mutator returns early when mList is null.
 */
package com.taobao.tixel.magicwand.common.view;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.edit.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用数据源适配器，子类无需实现getItemCount
 */
public abstract class CommonDataAdapter<T extends BaseData> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Subclasses fill this list; every method here tolerates it being replaced with null.
     */
    protected List<T> mList = new ArrayList<>();

    /**
     * 根据tid设置列表当前被选中的项
     */
    public void setSelectedByTid(String tid) {
        if (mList == null) {
            return;
        }
        // -1 means "not found" for both indices.
        int selectedIndex = -1;
        int lastSelectedIndex = -1;
        for (int i = 0; i < mList.size(); i++) {
            BaseData baseData = mList.get(i);
            if (baseData.mIsCurValue) {
                lastSelectedIndex = i;
            }
            // An empty or null tid matches an item with no material detail. Otherwise the tid is
            // compared as text, so "12" matches getTid() 12. If several items match, the last one
            // wins.
            if ((TextUtils.isEmpty(tid) && baseData.mMaterialDetail == null)
                    || (baseData.mMaterialDetail != null && String.valueOf(baseData.mMaterialDetail.getTid()).equals(tid))) {
                selectedIndex = i;
            }
        }
        // No redraw when the selection is unchanged, including when neither index was found; e.g.
        // item 2 is current and the tid matches item 2.
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        // Only the last flagged item is cleared. With old index 1 and new index 4, row 1 is
        // unflagged and redrawn, then row 4 is flagged and redrawn.
        if (lastSelectedIndex != -1) {
            mList.get(lastSelectedIndex).mIsCurValue = false;
            notifyItemChanged(lastSelectedIndex);
        }
        if (selectedIndex != -1) {
            mList.get(selectedIndex).mIsCurValue = true;
            notifyItemChanged(selectedIndex);
        }
    }

    /**
     * 设置收藏状态
     */
    public void setCollect(T data, boolean isCollect) {
        if (mList == null) {
            return;
        }
        // Returns before any redraw when the flag already has the requested value.
        if (data.mIsCollect == isCollect) {
            return;
        }
        data.mIsCollect = isCollect;
        // The row is found by reference, not equals. If data is not in the list, its flag still
        // changes but no row is notified.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == data) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 清除当前被选中的效果
     */
    public void clearCurValue() {
        if (mList == null) {
            return;
        }
        // Every flagged row is cleared and redrawn individually, not the whole list.
        for (int j = 0; j < mList.size(); j++) {
            if (mList.get(j).mIsCurValue) {
                mList.get(j).mIsCurValue = false;
                notifyItemChanged(j);
            }
        }
    }

    /**
     * 设置加载状态
     */
    public void setLoading(T data, boolean isLoading) {
        if (mList == null) {
            return;
        }
        // Same early return as setCollect when the loading flag is unchanged.
        if (data.mIsLoading == isLoading) {
            return;
        }
        data.mIsLoading = isLoading;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == data) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Makes data the current item by identity and clears every other flag in the same pass. If
     * data is not in the list, all flags are cleared but only the first previously flagged row is
     * redrawn.
     */
    public void setCurValue(T data) {
        if (mList == null) {
            return;
        }
        int selectedIndex = -1;
        int lastSelectedIndex = -1;
        for (int i = 0; i < mList.size(); i++) {
            BaseData baseData = mList.get(i);
            if (baseData.mIsCurValue) {
                // Keeps the first flagged index; later flagged rows are cleared without a notify.
                if (lastSelectedIndex == -1) {
                    lastSelectedIndex = i;
                }
                baseData.mIsCurValue = false;
            }
            if (baseData == data) {
                baseData.mIsCurValue = true;
                selectedIndex = i;
            }
        }
        if (selectedIndex != -1) {
            notifyItemChanged(selectedIndex);
        }
        // Skips a second notify when the same row was current before and after.
        if (lastSelectedIndex != -1 && lastSelectedIndex != selectedIndex) {
            notifyItemChanged(lastSelectedIndex);
        }
    }

    /**
     * 设置收藏状态
     */
    public void setCollectByTid(int tid, boolean isCollect) {
        if (mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            // Only the first item with a matching tid is updated. Its row is redrawn even if the
            // flag already had this value.
            if (mList.get(i).mMaterialDetail != null && mList.get(i).mMaterialDetail.getTid() == tid) {
                mList.get(i).mIsCollect = isCollect;
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero when the list is null, so an unset adapter shows no rows.
        return mList != null ? mList.size() : 0;
    }
}
