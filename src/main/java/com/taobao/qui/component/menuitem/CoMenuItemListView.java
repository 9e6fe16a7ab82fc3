/*
 * Vertical list container that acts as the click listener for its item views and reports each
 * click along with the item's data. Each clicked view must carry an ItemInfo under the tag key
 * read in onClick. For switch views, the checked state is copied into that ItemInfo before the
 * listener is called, so the listener sees the new state.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class CoMenuItemListView extends LinearLayout implements View.OnClickListener {

    private List<ItemInfo> items;
    private OnItemClickListener onItemClickListener;


    public CoMenuItemListView(Context context) {
        this(context, null);
    }

    public CoMenuItemListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoMenuItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // tag key under which each item view holds its ItemInfo
            ItemInfo tag = (ItemInfo) v.getTag(1385469223);
            if (v instanceof CoMenuSwitchView) {
                tag.isChecked = ((CoMenuSwitchView) v).isChecked();
            }
            // The position comes from items.indexOf, which gives -1 when items is null or the info
            // is not in the list.
            onItemClickListener.onItemClick(v, tag, items != null ? items.indexOf(tag) : -1);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ItemInfo info, int position);
    }

    /**
     * Defaults are unchecked, shown and enabled.
     */
    public static class ItemInfo {
        private boolean isChecked;
        private boolean isHidden = false;
        private boolean isEnabled = true;

    }
}
