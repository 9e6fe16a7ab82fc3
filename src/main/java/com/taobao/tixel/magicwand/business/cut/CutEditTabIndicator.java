/*
 * Builds a row of equal-width tabs, each a TextView whose label and icon come from the
 * CutTabRegistry config for its key, centered inside a FrameLayout wrapper. setTabs rebuilds the
 * row. setSelectedItem restyles every tab, swapping the icon and text color of the selected one.
 * Clicks only pass the tab position to the listener; the selection changes only when
 * setSelectedItem is called.
 */
package com.taobao.tixel.magicwand.business.cut;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class CutEditTabIndicator extends LinearLayout {
    private final TabClickListener tabClickListener;
    /**
     * Kept across setTabs calls and not range-checked.
     */
    private int selectedIndex = 0;

    /**
     * Null until setTabs runs; setSelectedItem and updateTabStyle rely on it.
     */
    private TextView[] tabViews;

    CutEditTabIndicator(Context context, TabClickListener tabClickListener) {
        super(context);
        this.tabClickListener = tabClickListener;
        setOrientation(HORIZONTAL);
    }

    private void onTabViewClick(int position, View view) {
        tabClickListener.onTabClick(position);
    }

    /**
     * Width 0 with weight 1 shares the row evenly: three tabs get a third each.
     */
    private LayoutParams createTabParams() {
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        return lp;
    }

    private void updateTabStyle(int position) {
        boolean selected = position == selectedIndex;
        // The config stored as the tag in createTabView is read back here, so styling needs no key
        // lookup.
        CutTabRegistry.TabConfig tabConfig = (CutTabRegistry.TabConfig) tabViews[position].getTag();
        int resId = selected ? tabConfig.iconRes : tabConfig.unselectedIconRes;
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.tabViews[position].setCompoundDrawablePadding(ThemeConstants.dimen3Dp);
        this.tabViews[position].setCompoundDrawables(drawable, null, null, null);
        this.tabViews[position].setTextColor(selected ? ThemeConstants.colorFB393F : Color.WHITE);
    }

    private TextView createTabView(String tab) {
        CutTabRegistry.TabConfig tabConfig = CutTabRegistry.TABS.get(tab);
        int textRes = tabConfig.textRes;
        int iconRes = tabConfig.iconRes;
        TextView view = new TextView(getContext());
        view.setText(textRes);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        view.setGravity(Gravity.CENTER);

        // The icon set here is always the selected one; setTabs calls updateTabStyle right after,
        // which replaces it if needed.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconRes, null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(drawable, null, null, null);

        view.setTag(tabConfig);
        return view;
    }

    /**
     * Restyles every tab rather than only the old and new ones, and does not notify the listener.
     */
    void setSelectedItem(int position) {
        this.selectedIndex = position;
        for (int i = 0; i < tabViews.length; i++) {
            updateTabStyle(i);
        }
    }

    public void setTabs(String[] tabs) {
        if (null == tabs) {
            return;
        }

        // Clears the old wrappers before building new ones; selectedIndex keeps its old value.
        removeAllViews();
        tabViews = new TextView[tabs.length];
        for (int i = 0; i < tabViews.length; ++i) {
            // The lambda needs a final copy of i.
            final int child_i = i;
            tabViews[i] = createTabView(tabs[i]);
            FrameLayout wrapper = new FrameLayout(getContext());
            wrapper.addView(tabViews[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            addView(wrapper, createTabParams());

            tabViews[i].setOnClickListener(v -> onTabViewClick(child_i, v));
            updateTabStyle(i);
        }
    }

    interface TabClickListener {
        void onTabClick(int position);
    }
}
