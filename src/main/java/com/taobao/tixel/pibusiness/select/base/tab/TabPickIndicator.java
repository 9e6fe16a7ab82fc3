/*
 * Horizontal tab strip for the picker. setTabs turns an array of tab ids into equally wide text
 * tabs, each built from the static tabInfos table, and setSelectedItem restyles all of them around
 * one highlighted position. Each tab keeps its TabInfo as its view tag, which updateTabStyle reads
 * back to choose selected or unselected icons and the text color. A click reports only the tab's
 * position to the listener and does not change the selection itself, so the owner has to call
 * setSelectedItem.
 */
package com.taobao.tixel.pibusiness.select.base.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.HashMap;

public class TabPickIndicator extends LinearLayout {
    private final OnTabClickListener listener;
    /**
     * Position in tabViews, not a tab id; it stays 0 until setSelectedItem is called.
     */
    private int selectedIndex = 0;
    private TextView[] tabViews;
    /**
     * Shared table from tab id to text and icons, filled once by the static block. Every id passed
     * to setTabs must be a key here.
     */
    public static final HashMap<Integer, TabInfo> tabInfos = new HashMap<>();

    /**
     * Resource ids for one tab. A 0 in any icon field means no icon on that side.
     */
    public static class TabInfo {
        public int unselectedIconRes;
        public int unselectedOptionIconRes;
        public int selectedIconRes;
        public int selectedOptionIconRes;
        public int textRes;

        public TabInfo(int textRes, int selectedIconRes, int unselectedIconRes, int selectedOptionIconRes, int unselectedOptionIconRes) {
            this.selectedIconRes = selectedIconRes;
            this.textRes = textRes;
            this.unselectedIconRes = unselectedIconRes;
            this.selectedOptionIconRes = selectedOptionIconRes;
            this.unselectedOptionIconRes = unselectedOptionIconRes;
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int i);
    }

    static {
        tabInfos.put(0, new TabInfo(AppResources.StringRes2.tab_pick_local, AppResources.DrawableRes2.pick_tab_local_select,
                AppResources.DrawableRes2.pick_tab_local_unselect, AppResources.DrawableRes2.pick_tab_local_option_select, AppResources.DrawableRes2.pick_tab_local_option_unselect));
        // The cloud album tab has text only, because all its icon ids are 0.
        tabInfos.put(1, new TabInfo(AppResources.StringRes2.cloud_album, 0, 0, 0, 0));
    }

    public TabPickIndicator(Context context, OnTabClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
    }

    private LayoutParams createTabLayoutParams() {
        // Width 0 with weight 1 splits the strip evenly among the tabs; -2 is WRAP_CONTENT height.
        LayoutParams tabParams = new LayoutParams(0, -2);
        tabParams.weight = 1.0f;
        tabParams.gravity = Gravity.CENTER_VERTICAL;
        return tabParams;
    }

    private void updateTabStyle(int index) {
        int iconRes;
        int optionIconRes;
        boolean isSelected = index == this.selectedIndex;
        TabInfo tabInfo = (TabInfo) this.tabViews[index].getTag();
        if (isSelected) {
            iconRes = tabInfo.selectedIconRes;
            optionIconRes = tabInfo.selectedOptionIconRes;
        } else {
            iconRes = tabInfo.unselectedIconRes;
            optionIconRes = tabInfo.unselectedOptionIconRes;
        }
        Drawable iconDrawable = null;
        Drawable optionIconDrawable = null;
        // setCompoundDrawables draws nothing without bounds, so each loaded drawable is given its
        // intrinsic size. A 0 id skips loading entirely.
        if (iconRes != 0) {
            iconDrawable = ResourcesCompat.getDrawable(getResources(), iconRes, null);
            if (iconDrawable != null) {
                iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            }
        }
        if (optionIconRes != 0) {
            optionIconDrawable = ResourcesCompat.getDrawable(getResources(), optionIconRes, null);
            if (optionIconDrawable != null) {
                optionIconDrawable.setBounds(0, 0, optionIconDrawable.getIntrinsicWidth(), optionIconDrawable.getIntrinsicHeight());
            }
        }
        if (iconDrawable != null || optionIconDrawable != null) {
            tabViews[index].setCompoundDrawablePadding(UiStyles.dimen3dp);
        }
        // The main icon goes left of the text and the option icon right; a null clears that side.
        tabViews[index].setCompoundDrawables(iconDrawable, null, optionIconDrawable, null);
        // -1 is opaque white for the selected tab; unselected tabs use a translucent white.
        tabViews[index].setTextColor(isSelected ? -1 : UiStyles.colorHex7FFFFFFF);
    }

    private TextView createTabView(int tabId) {
        // An id missing from tabInfos yields null and fails when textRes is read.
        TabInfo tabInfo = tabInfos.get(tabId);
        int text = tabInfo.textRes;
        TextView tabView = new TextView(getContext());
        tabView.setText(text);
        // Unit 1 is dip, so the size follows screen density.
        tabView.setTextSize(1, 16.0f);
        tabView.setGravity(Gravity.CENTER);
        // The tag is the only link updateTabStyle has back to this tab's resources.
        tabView.setTag(tabInfo);
        return tabView;
    }

    private void onTabItemClick(int index, View view) {
        this.listener.onTabClick(index);
    }

    public void setTabs(int[] tabIds) {
        if (tabIds == null) {
            return;
        }
        // Rebuilding replaces all earlier tabs, while a null array leaves them in place.
        removeAllViews();
        this.tabViews = new TextView[tabIds.length];
        for (int index = 0; index < this.tabViews.length; index++) {
            this.tabViews[index] = createTabView(tabIds[index]);
            FrameLayout frameLayout = new FrameLayout(getContext());
            // The frame fills each equal share, and the text view wraps its width, fills the
            // height and sits centered in it.
            frameLayout.addView(this.tabViews[index], new FrameLayout.LayoutParams(-2, -1, Gravity.CENTER));
            addView(frameLayout, createTabLayoutParams());
            // Copy of the loop index, so each listener reports its own position.
            final int tabIndex = index;
            this.tabViews[index].setOnClickListener(view -> onTabItemClick(tabIndex, view));
            updateTabStyle(index);
        }
    }

    public void setSelectedItem(int index) {
        // Requires that setTabs has already run, since tabViews is null before it. An index
        // outside the range highlights no tab.
        this.selectedIndex = index;
        for (int i = 0; i < this.tabViews.length; i++) {
            updateTabStyle(i);
        }
    }
}
