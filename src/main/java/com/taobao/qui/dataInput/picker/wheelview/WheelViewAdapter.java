/*
 * Adapter that shows a list of strings as wheel rows and, as ItemStateListener, restyles rows and
 * reports the centered one. WheelView calls applyItemState while scrolling. The centered row is
 * enlarged and given the brand color, and its position is remembered so rebinding keeps that
 * style. It is also passed to OnItemSelectedListener. The list reference is kept as given, so
 * changes its owner makes appear after notifyDataSetChanged.
 */
package com.taobao.qui.dataInput.picker.wheelview;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.qui.QuiResources;

import java.util.List;

/**
 * desc:滚轮显示资源页
 */
public class WheelViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemStateListener {

    private Context mContext;
    private List<String> mData;
    private int mWidth;
    /**
     * Stays -1 until some row is reported centered, so no row binds as active before the first
     * styling pass.
     */
    private int mCurrentPosition = -1;
    private OnItemSelectedListener listener;

    /**
     * 功能描述：滚轮样式Holder
     */
    public static class WheelViewHolder extends RecyclerView.ViewHolder {
        private TextView itemText;
        private Context mContext;

        /**
         * The item layout must contain item_tv; its context is kept for color lookups.
         */
        public WheelViewHolder(@NonNull View itemView) {
            super(itemView);
            itemText = itemView.findViewById(QuiResources.id.item_tv);
            mContext = itemText.getContext();
        }

        /**
         * 功能描述：初始化/更新文本
         *
         * @param textString 资源文本
         * @param active     是否选中
         */
        public void bindText(String textString, boolean active) {
            itemText.setText(textString);
            // Same styling as applyItemState: brand color at 32 sp when active, main text color at
            // 16 sp otherwise.
            itemText.setTextColor(
                    mContext.getResources().getColor(active ? QuiResources.color.qnui_brand_color : QuiResources.color.qnui_main_text_color)
            );
            if (active) {
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            } else {
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String text, int position);
    }

    public WheelViewAdapter(Context context, List<String> data, int width) {
        mData = data;
        mContext = context;
        mWidth = width;
    }

    private String getItemText(int position) {
        // Out-of-range positions give null, which the time picker's listeners ignore through their
        // isEmpty checks.
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public void applyItemState(View item, boolean centered, int position) {
        // Views without item_tv are skipped.
        TextView textView = item.findViewById(QuiResources.id.item_tv);
        if (textView == null) {
            return;
        }
        textView.setTextColor(
                mContext.getResources().getColor(centered ? QuiResources.color.qnui_brand_color : QuiResources.color.qnui_main_text_color)
        );
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, centered ? 32 : 16);
        if (centered) {
            mCurrentPosition = position;
        }

        // Fires on every styling pass that finds this row centered, so the listener can receive
        // the same text many times during one scroll.
        if (centered && listener != null) {
            listener.onItemSelected(getItemText(position), position);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        // With stable ids on, the id is the text's hash, so "05" keeps the same id after a
        // rebuild. Positions outside the list fall back to the position itself.
        if (position >= 0 && position < mData.size()) {
            return mData.get(position).hashCode();
        }
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The active state comes from the last centered position, so recycled rows reappear with
        // matching style.
        if (holder instanceof WheelViewHolder) {
            ((WheelViewHolder) holder).bindText(getItemText(position), position == mCurrentPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(QuiResources.layout.qui_wheel_view_item, viewGroup, false);
        // Inflating with the parent and attach set to false gives the view layout params from the
        // parent; only their width is replaced with mWidth.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mWidth;
        return new WheelViewHolder(view);
    }
}
