/*
 * A RecyclerView adapter shows goods rows, each with a radio button, and tracks selection in one
 * of two modes set at construction. In single mode, performItemClick keeps at most one item
 * flagged and stored in mSelectedItem. In multi mode, performMultiClick adds items to or removes
 * them from multiSelectedList, up to maxSelectedCount. Both paths report to OnItemSelectedListener
 * with the single item and the list, then redraw rows. Selection state lives on each model's
 * selected flag, which onBindViewHolder reads back into the buttons.
 */
package com.taobao.taopai.business.qianniu;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.qianniu.view.IViewHolder;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.taopai.common.TPAdapterInstance;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.GoodsItemViewHolder> {
    /**
     * Assigned only by single-mode clicks and null when nothing is chosen; multi-mode listeners
     * receive whatever value it holds.
     */
    public GoodsListItemModel mSelectedItem;
    public Context context;
    public boolean multiSelected = false;
    /**
     * Items picked in multi mode, in pick order. performMultiClick compares its size to
     * maxSelectedCount to refuse extra picks.
     */
    public ArrayList<GoodsListItemModel> multiSelectedList = new ArrayList<GoodsListItemModel>();
    /**
     * Cap on multi-mode picks, 6 unless setMaxSelectedCount changes it. The value is also shown in
     * the limit toast.
     */
    public int maxSelectedCount = 6;

    /**
     * A null or empty list is ignored, so this cannot clear the selection. A non-empty list
     * replaces the field by reference and is reported at once, but the items' selected flags are
     * left unchanged.
     */
    public void setMultiSelectedList(ArrayList<GoodsListItemModel> multiSelectedList) {
        if (multiSelectedList != null && multiSelectedList.size() != 0) {
            this.multiSelectedList = multiSelectedList;
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected(mSelectedItem, multiSelectedList);
            }
        }
    }

    public List<GoodsListItemModel> mData = new ArrayList<>();
    public OnItemSelectedListener mItemSelectedListener;

    /**
     * After the clear, mData is empty, so append always takes its full-refresh branch here.
     */
    public void setList(List<GoodsListItemModel> data) {
        mData.clear();
        append(data);
    }

    public GoodsListAdapter(Context context, boolean multiSelected) {
        this.context = context;
        this.multiSelected = multiSelected;
    }

    public void setMaxSelectedCount(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
    }

    /**
     * A range insert is used only when rows already existed and new ones arrive: for example, 20
     * existing rows plus 10 new ones notifies an insert at 20 for 10 items. Appending to an empty
     * list, or appending nothing, refreshes everything. A null list throws on size().
     */
    public void append(List<GoodsListItemModel> data) {
        int oldSize = mData.size();
        int count = data.size();
        mData.addAll(data);
        if (oldSize > 0 && count > 0) {
            notifyItemRangeInserted(oldSize, count);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the rows and the multi selection but leaves mSelectedItem as it was.
     */
    public void clear() {
        mData.clear();
        multiSelectedList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public GoodsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_listitem_goods_list, parent, false);
        final GoodsItemViewHolder holder = new GoodsItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getIAdapterPosition();
                GoodsListItemModel itemModel = mData.get(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(GoodsItemViewHolder holder, int position) {
        GoodsListItemModel item = mData.get(position);
        holder.mTvItemTitle.setText(item.title);
        holder.mTvItemCategory.setText(item.category);
        // The button reflects the model's flag, so recycled rows show the current selection state.
        holder.mBtnSelect.setChecked(item.selected);
        ITPImageAdapter imageAdapter = TPAdapterInstance.mImageAdapter;
        // An image is set only when an image adapter has been registered in TPAdapterInstance.
        if (imageAdapter != null) {
            imageAdapter.setImage(item.picUrl, holder.mImgItemPic);
        }
        // A fresh listener is bound on every bind, capturing the item and its bind-time position
        // for the later notifyItemChanged.
        holder.mBtnSelect.setOnClickListener(new ItemOnClickImpl(item, position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 if the public mData field has been set to null.
        return mData == null ? 0 : mData.size();
    }

    public class ItemOnClickImpl implements View.OnClickListener {
        public GoodsListItemModel itemModel;
        public int position;

        public ItemOnClickImpl(GoodsListItemModel model, int position) {
            this.itemModel = model;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The mode is read on each click, so the row follows whatever multiSelected holds at
            // that time.
            if (!multiSelected) {
                performItemClick(itemModel);
            } else {
                performMultiClick(itemModel, position);
            }
        }
    }

    public class GoodsItemViewHolder extends IViewHolder {
        public RadioButton mBtnSelect;
        public ImageView mImgItemPic;
        public TextView mTvItemTitle;
        public TextView mTvItemCategory;

        public GoodsItemViewHolder(View itemView) {
            super(itemView);
            mBtnSelect = (RadioButton) itemView.findViewById(R.id.rbtn_taopai_goods_list_listitem_select_item);
            mImgItemPic = (ImageView) itemView.findViewById(R.id.img_taopai_goods_list_listitem_pic);
            mTvItemTitle = (TextView) itemView.findViewById(R.id.tv_taopai_goods_list_listitem_title);
            mTvItemCategory = (TextView) itemView.findViewById(R.id.tv_taopai_goods_list_listitem_category);
        }
    }

    /**
     * Toggles one item in multi mode. The tracking call runs before the cap check, so refused
     * picks are also reported. With the default cap of 6 and six items picked, a seventh tap shows
     * the limit toast and rebinds the row, so the radio button the tap checked returns to
     * unchecked.
     */
    public final void performMultiClick(GoodsListItemModel model, int position) {
        //判断是否是选中的
        if (!model.selected) {
            //未选中的状态，需要选中
            TPUTUtil.onGoodItemClicked(model.itemId);
            //如果多选的数量达到maxSelectedCount
            if (multiSelectedList.size() == maxSelectedCount) {
                // The message is two string resources joined around the cap, for example prefix,
                // then 6, then suffix.
                Toast.makeText(context, context.getResources().getString(R.string.tp_share_bind_goods_limit_pre) + maxSelectedCount + context.getResources().getString(R.string.tp_share_bind_goods_limit_end), Toast.LENGTH_SHORT).show();
                notifyItemChanged(position);
                return;
            }
            // The item is matched by identity in mData. A model not found there is neither flagged
            // nor added, yet the listener still fires below.
            for (GoodsListItemModel item : mData) {
                if (item == model) {
                    item.selected = true;
                    if (multiSelectedList.contains(item) == false)
                        multiSelectedList.add(item);
                    break;
                }
            }
        } else {
            //选中的状态，需要取消选中
            model.selected = false;
            // contains and remove match by the model's equals, so a list passed in through
            // setMultiSelectedList must hold a matching entry for removal to happen.
            if (multiSelectedList.contains(model)) multiSelectedList.remove(model);
        }
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(mSelectedItem, multiSelectedList);
        }
        //单独刷新item
        notifyItemChanged(position);
    }

    /**
     * Single-mode toggle. Tapping the selected item clears its flag and mSelectedItem. Tapping
     * another item flags only that one, unflags all others and stores it. The tracking call fires
     * only on selection. The whole list is refreshed because the previously selected row changes
     * too.
     */
    public final void performItemClick(GoodsListItemModel model) {
        if (model.selected) {
            model.selected = false;
            mSelectedItem = null;
        } else {
            TPUTUtil.onGoodItemClicked(model.itemId);
            for (GoodsListItemModel item : mData) {
                if (item == model) {
                    item.selected = true;
                    mSelectedItem = item;
                } else {
                    item.selected = false;
                }
            }
        }
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(mSelectedItem, multiSelectedList);
        }
        notifyDataSetChanged();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(GoodsListItemModel item, ArrayList<GoodsListItemModel> multiSelectedList);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter the adapter's
     * selection.
     */
    public ArrayList<GoodsListItemModel> getMultiSelectedList() {
        return multiSelectedList;
    }
}
