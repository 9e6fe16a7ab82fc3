/*
 * A list dialog whose rows are built by ContextMenuViews. That class inflates a layout with a
 * height-limited scroll view and a title, then adds one text row per item, with a divider between
 * rows. Each row is tagged with its index, and all rows share one click listener. onClick reads
 * that tag back and reports the click to the index listener if one is set, otherwise to the item
 * listener together with the matching entry of items. The dialog is then dismissed.
 */
package com.taobao.qui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.cell.CeMaxHeightScrollView;

@Deprecated
public class ContextMenuDialog extends Dialog implements View.OnClickListener {
    /**
     * Parsed once per class load. textColor is applied to every row.
     */
    private static final int grayColor = Color.parseColor("#999999");
    private static final int textColor = Color.parseColor("#3D4145");

    private Object[] items;
    private IndexClickListener indexListener;
    private ItemSelectedListener itemListener;

    @Override
    public void onClick(android.view.View v) {
        // Relies on the Integer tag that addItems sets on each row.
        int index = (Integer)v.getTag();
        // The index listener takes precedence. The item listener receives null as the item when
        // the index falls outside items, for example index 3 with two items.
        if (indexListener != null) indexListener.onIndexClick(index);
        else if (itemListener != null) itemListener.onItemSelected(index, index < 0 || index >= items.length ? null: items[index]);
        // Dismisses after every row click, even when no listener is set.
        dismiss();
    }

    /**
     * Callback method to be invoked when a item in this view has been
     * selected.
     */
    public static interface ItemSelectedListener {
        /**
         * Callback method to be invoked when an item in this view has been
         * selected.
         *
         */
        void onItemSelected(int index, Object item);
    }


    /**
     * Receives only the position of the clicked row, starting at 0.
     */
    public static interface IndexClickListener {
        void onIndexClick(int index);
    }

    protected  ContextMenuDialog() {
        super(null);
    }

    public static class ContextMenuViews {
        static View createView(Context context, CharSequence title, CharSequence[] items, View.OnClickListener onClickListener, int maxHeight) {
            View view = LayoutInflater.from(context).inflate(QuiResources.layout.qui_context_menu, null);
            CeMaxHeightScrollView scrollView = view.findViewById(QuiResources.id.root_scroll);
            LinearLayout root = view.findViewById(QuiResources.id.root);
            TextView titleTextView = view.findViewById(QuiResources.id.title_view);

            // Values of 100 or less leave the scroll view's own maximum height in place. For
            // example, 0 means no cap is supplied.
            if (maxHeight > 100) scrollView.setMaxHeight(maxHeight);

            // The title is shown only when it is non-null and non-empty; otherwise the visibility
            // set by the layout is kept.
            if (title != null && title.length() > 0) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
            }

            addItems(items, onClickListener, root);
            return view;
        }

        static void addItems(CharSequence[] items, View.OnClickListener onClickListener, LinearLayout root) {
            // Adds nothing for a null root or for null or empty items.
            if (root == null || items == null || items.length == 0) return ;
            Context context = root.getContext();
            int height = (int)context.getResources().getDimension(QuiResources.dimen.qw_context_menu_item_height);
            int padding = (int)context.getResources().getDimension(QuiResources.dimen.qw_context_menu_item_left_padding);
            for (int i = 0; i < items.length; i++) {
                CharSequence item = items[i];
                // Returns instead of skipping, so a null item ends the list. For example, {"A",
                // null, "C"} shows only A.
                if (item == null) return;
                // Puts a 1-pixel divider before every row except the first.
                if (i > 0) {
                    View line = new View(context);
                    line.setBackgroundColor(context.getResources().getColor(QuiResources.color.context_menu_divider));
                    line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    root.addView(line);
                }

                TextView textView = new TextView(context);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                // Each row is at least 240dp wide, converted to pixels by ImageBridge.dp2px.
                textView.setMinWidth(ImageBridge.dp2px(context, 240));
                textView.setPadding(padding, 0, padding, 0);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setText(item);
                textView.setTextSize(16);
                textView.setTextColor(textColor);
                textView.setMaxLines(1);
                // This index is what onClick reads back to identify the row.
                textView.setTag(Integer.valueOf(i));
                textView.setOnClickListener(onClickListener);
                root.addView(textView);
            }

        }

    }

}
