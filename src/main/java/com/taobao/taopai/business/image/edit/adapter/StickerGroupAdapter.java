/*
 * Lists sticker group names in a RecyclerView with one selected row, starting at index 0. Tapping
 * a row calls setSelected, which rebinds every row so the old and new selection both update. It
 * tells the OnGroupSelectedListener only when the index actually changes.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸分组Adapter
 */
public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.StickerGroupViewHolder> {
    private List<PasterGroup> mStickerGroups = new ArrayList<>();
    /**
     * Not reset by replace, so a new list keeps the old index.
     */
    private int mSelectedPosition = 0;
    private LayoutInflater mInflater;
    private OnGroupSelectedListener mOnGroupSelectedListener;

    public StickerGroupAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mStickerGroups.size();
    }

    @Override
    public void onBindViewHolder(StickerGroupViewHolder holder, int position) {
        PasterGroup stickerGroup = mStickerGroups.get(position);
        holder.mTextView.setText(stickerGroup.getName());
        holder.mTextView.setSelected(position == mSelectedPosition);

        // 组间分割线
        holder.mDivider.setVisibility(position == mStickerGroups.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public StickerGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.taopai_bottom_sticker_group_item, parent, false);
        return new StickerGroupViewHolder(view);
    }

    /**
     * Keeps the caller's list without copying and rebinds every row.
     */
    public void replace(List<PasterGroup> stickers) {
        mStickerGroups = stickers;
        notifyDataSetChanged();
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener onGroupSelectedListener) {
        mOnGroupSelectedListener = onGroupSelectedListener;
    }

    public void setSelected(int position) {
        // Tapping the group that is already selected does nothing: no rebind and no listener call.
        if (mSelectedPosition != position) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            if (mOnGroupSelectedListener != null) {
                mOnGroupSelectedListener.onGroupSelected(position);
            }
        }
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(int position);
    }

    public class StickerGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private View mDivider;
        private LinearLayout mStickerGroupLayout;

        public StickerGroupViewHolder(final View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.group_image);
            mDivider = itemView.findViewById(R.id.divider);
            mStickerGroupLayout = (LinearLayout) itemView.findViewById(R.id.group_item);
            mStickerGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the index matches the row's
                    // current place in the list.
                    setSelected(getAdapterPosition());
                }
            });
        }
    }
}
