/*
 * Horizontal row of equally wide tabs, each a centered text view with a left icon, built from
 * TabRegistry entries by key. setTabs creates the views and must run before setSelectedItem. A
 * click only reports the tab's index to the listener; the owner then calls setSelectedItem, which
 * swaps icons and text colors between the selected and unselected styles.
 */
package com.taobao.tixel.pibusiness.template.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

public class CutEditTabIndicator extends LinearLayout {

    private final TabClickListener listener;

    /**
     * Filled by setTabs; setSelectedItem walks this array.
     */
    private TextView[] tabViews;

    /**
     * Starts at 0, so the first tab is drawn as selected right after setTabs.
     */
    private int selectedIndex = 0;

    CutEditTabIndicator(Context context, TabClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
    }

    private LayoutParams createTabLayoutParams() {
        // Zero width with weight 1 splits the row's width evenly among the tabs.
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    private void updateTabStyle(int index) {
        boolean selected = index == selectedIndex;

        // The TabInfo stored as the view's tag by createTabView supplies both icon variants.
        TabRegistry.TabInfo tabInfo = (TabRegistry.TabInfo) tabViews[index].getTag();

        int iconRes = selected ? tabInfo.iconRes : tabInfo.unselectedIconRes;

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconRes, null);
        // Compound drawables need explicit bounds; intrinsic size draws the icon at its natural
        // size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tabViews[index].setCompoundDrawablePadding(UiStyles.dimen6dp);
        tabViews[index].setCompoundDrawables(drawable, null, null, null);
        tabViews[index].setTextColor(selected ? UiStyles.colorHexDDDDDD : UiStyles.colorHexAAAAAA);
    }

    private void dispatchTabClick(int index, View view) {
        listener.onTabClick(index);
    }

    private TextView createTabView(String tabKey) {

        TabRegistry.TabInfo tabInfo = TabRegistry.tabs.get(tabKey);

        int title = tabInfo.titleRes;
        int icon = tabInfo.iconRes;

        TextView view = UiViewFactory.createTextView(getContext(), -1, 14);
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        // Starts with the selected icon; setTabs calls updateTabStyle right after, which picks the
        // right variant.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), icon, null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(drawable, null, null, null);
        view.setTag(tabInfo);
        return view;
    }

    void setSelectedItem(int index) {
        this.selectedIndex = index;

        // Every tab is restyled, not only the old and new ones, so the tab at index ends up as the
        // only highlighted one.
        for (int i = 0; i < tabViews.length; i++) {
            updateTabStyle(i);
        }
    }

    public void setTabs(@Nullable String[] tabs) {
        // A null array leaves the existing tabs in place.
        if (tabs == null) {
            return;
        }
        // Old views are dropped so a repeated call rebuilds the row from scratch.
        removeAllViews();
        tabViews = new TextView[tabs.length];
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = createTabView(tabs[i]);

            // The wrapper frame lets the text view keep its content width while being centered in
            // its equal share of the row.
            final FrameLayout layout = new FrameLayout(getContext());
            FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            frameLp.gravity = Gravity.CENTER;
            layout.addView(tabViews[i], frameLp);

            addView(layout, createTabLayoutParams());

            // The loop index is copied into a final local so each click lambda captures its own
            // position.
            final int tabIndex = i;
            tabViews[i].setOnClickListener((v) -> {
                dispatchTabClick(tabIndex, v);
            });

            updateTabStyle(i);
        }



    }

    interface TabClickListener {
        void onTabClick(int index);
    }

}
