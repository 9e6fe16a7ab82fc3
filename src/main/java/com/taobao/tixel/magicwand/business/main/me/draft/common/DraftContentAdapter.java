/*
 * Holds the draft list for a RecyclerView along with the per-item choose flags used in edit mode,
 * and builds each row as a DraftContentItemView that shares one listener. setItems replaces the
 * list, and bindItem passes each bean with the current editMode and checkable flags, so changing a
 * flag must be followed by a notify call to redraw rows. The choose state lives in
 * DraftBean.isChoose on the beans themselves; the counting, listing and choose-all methods skip
 * other BaseProjectBean types.
 */
package com.taobao.tixel.magicwand.business.main.me.draft.common;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.pimarvel.draft.BaseProjectBean;
import com.taobao.tixel.pimarvel.draft.DraftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿列表适配器
 */
public class DraftContentAdapter extends RecyclerView.Adapter {

    private DraftContentItemView.OnItemActionListener listener;

    private boolean editMode = false;

    private boolean checkable = true;

    /**
     * The adapter's own list: setItems copies the caller's entries into it, so later changes to
     * the caller's list are not seen here.
     */
    private List<BaseProjectBean> mList = new ArrayList<>();

    public DraftContentAdapter(DraftContentItemView.OnItemActionListener listener) {
        this.listener = listener;
    }

    public void bindItem(@NonNull CommonViewHolder itemHolder, int i) {
        DraftContentItemView itemView = (DraftContentItemView) itemHolder.itemView;
        BaseProjectBean bean = mList.get(i);
        itemView.bind(bean, editMode, checkable);
    }

    /**
     * Flips the flag even when the bean is not in the list. The identity scan runs to the end, so
     * with duplicates the last index is refreshed, and a miss leaves index at -1 so no row is
     * redrawn.
     */
    public void toggleChoose(DraftBean bean) {
        bean.isChoose = !bean.isChoose;
        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (bean == mList.get(i)) {
                index = i;
            }
        }
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public int countChosen() {
        int count = 0;
        for (BaseProjectBean bean : mList) {
            if ((bean instanceof DraftBean) && ((DraftBean) bean).isChoose) {
                count++;
            }
        }
        return count;
    }

    public List<String> getChosenIds() {
        List<String> chosenIds = new ArrayList<>();
        for (BaseProjectBean bean : mList) {
            if ((bean instanceof DraftBean) && ((DraftBean) bean).isChoose) {
                chosenIds.add(bean.mId);
            }
        }
        return chosenIds;
    }

    /**
     * True for an empty list or one with no DraftBean, since only an unchosen DraftBean makes it
     * false.
     */
    public boolean isAllChosen() {
        for (BaseProjectBean bean : mList) {
            if ((bean instanceof DraftBean) && !((DraftBean) bean).isChoose) {
                return false;
            }
        }
        return true;
    }

    public void setItems(List<? extends BaseProjectBean> list) {
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    public CommonViewHolder createItemHolder(@NonNull ViewGroup viewGroup, int i) {
        DraftContentItemView itemView = new DraftContentItemView(viewGroup.getContext(), listener);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CommonViewHolder commonViewHolder = new CommonViewHolder(itemView);
        return commonViewHolder;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Leaving edit mode clears every choose flag, and chooseAll then refreshes all rows; entering
     * it only refreshes, so rows switch to the checkbox icons.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            chooseAll(false);
        } else {
            notifyDataSetChanged();
        }
    }

    public void chooseAll(boolean isChoose) {
        for (BaseProjectBean bean : mList) {
            if (bean instanceof DraftBean) {
                ((DraftBean) bean).isChoose = isChoose;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((CommonViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }
}
