/*
 * Shows sticker category titles as a strip and tracks the selected one by category id, not by
 * position. Each cell is a 70dp-wide title view. It is bound with the current selected id so it
 * can choose its own background. A tap stores that item's id, reports the bean and position to the
 * callback, then rebinds everything. The list is kept by reference, so its owner changes it in
 * place and notifies.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.title;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;

import java.util.List;

public class StickerClassifyTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MaterialCategoryBean> mList;
    /**
     * At -1 no title is highlighted, unless a category really has id -1, until setCurCategoryId
     * runs or a title is tapped.
     */
    private long mCurCategoryId = -1;
    private OnClassifyTitleCallback mCallback;

    StickerClassifyTitleAdapter(List<MaterialCategoryBean> list, OnClassifyTitleCallback callback) {
        mList = list;
        mCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        StickerClassifyTitleItemView impl = new StickerClassifyTitleItemView(parent.getContext());
        impl.setLayoutParams(new ViewGroup.LayoutParams(UIConst.dp70, ViewGroup.LayoutParams.MATCH_PARENT));
        return new MyViewHolder(impl);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            StickerClassifyTitleItemView impl = (StickerClassifyTitleItemView) ((MyViewHolder) holder).itemView;
            impl.bindData(mList.get(position), mCurCategoryId);
            impl.setOnClickListener(v -> {
                mCurCategoryId = mList.get(position).getCategoryId();
                mCallback.onTitleClick(mList.get(position), position);
                // A full refresh is needed because the previously selected cell must also rebind
                // to lose its highlight.
                notifyDataSetChanged();
            });
        }
    }

    /**
     * This does not refresh the cells, so the caller must call notifyDataSetChanged afterwards.
     */
    void setCurCategoryId(long curCategoryId) {
        mCurCategoryId = curCategoryId;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnClassifyTitleCallback extends BaseBottomDialog.OnDialogCallback {
        void onTitleClick(MaterialCategoryBean bean, int pos);
    }
}
