/*
 * Draws a horizontal row of equal-width text tabs, one per tab type, and styles each one from a
 * static table of text and icon resources. setTabs builds the row and sends each tab's click to
 * the OnTabClickListener with the tab's index. A click does not move the highlight here:
 * selectedIndex is the only selection state, and only setSelectedItem changes it and restyles
 * every tab. Each tab view keeps its TabStyle in its tag, and updateTabStyle reads the style back
 * from there.
 */
package com.taobao.tixel.magicwand.business.select.base.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.HashMap;

public class TabPickIndicator extends LinearLayout {
    /**
     * Maps a tab type to its style, where a resource id of 0 means no icon: type 1 has no trailing
     * icon, and type 2 has no leading icon and the same trailing icon in both states.
     */
    public static final HashMap<Integer, TabStyle> TAB_STYLES = new HashMap();

    static {
        TAB_STYLES.put(0, new TabStyle(R.string.tab_pick_local, R.drawable.pick_tab_local_select,
                R.drawable.pick_tab_local_unselect, R.drawable.pick_tab_local_option_select,
                R.drawable.pick_tab_local_option_unselect));
        TAB_STYLES.put(1, new TabStyle(R.string.tab_pick_live,
                R.drawable.pick_tab_live_select, R.drawable.pick_tab_live_unselect, 0, 0));
        TAB_STYLES.put(2, new TabStyle(R.string.my_template, 0, 0, R.drawable.pick_tab_new, R.drawable.pick_tab_new));
    }

    private final OnTabClickListener listener;
    /**
     * Starts at 0, so the first tab is drawn selected right after setTabs.
     */
    private int selectedIndex = 0;
    private TextView[] tabViews;

    public TabPickIndicator(Context context, OnTabClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
    }

    private LinearLayout.LayoutParams createTabParams() {
        // Width 0 with weight 1 splits the row evenly, so with three tabs each one gets a third of
        // the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    private void onTabViewClick(int position, View view) {
        listener.onTabClick(position);
    }

    /**
     * Picks the selected or unselected ids, loads each non-zero id and sizes it to its intrinsic
     * bounds, because setCompoundDrawables draws nothing for a drawable that has no bounds.
     */
    private void updateTabStyle(int position) {
        boolean selected = position == selectedIndex;
        TabStyle style = (TabStyle) tabViews[position].getTag();
        int iconResId;
        int optionIconResId;
        if (selected) {
            iconResId = style.selectedIconRes;
            optionIconResId = style.selectedOptionIconRes;
        } else {
            iconResId = style.unselectedIconRes;
            optionIconResId = style.unselectedOptionIconRes;
        }

        Drawable iconDrawable = null;
        if (iconResId != 0) {
            iconDrawable = ResourcesCompat.getDrawable(getResources(), iconResId, null);
            if (iconDrawable != null) {
                iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            }
        }
        Drawable optionIconDrawable = null;
        if (optionIconResId != 0) {
            optionIconDrawable = ResourcesCompat.getDrawable(getResources(), optionIconResId, null);
            if (optionIconDrawable != null) {
                optionIconDrawable.setBounds(0, 0, optionIconDrawable.getIntrinsicWidth(), optionIconDrawable.getIntrinsicHeight());
            }
        }

        if (iconDrawable != null || optionIconDrawable != null) {
            tabViews[position].setCompoundDrawablePadding(ThemeConstants.dimen3Dp);
        }
        tabViews[position].setCompoundDrawables(iconDrawable, null, optionIconDrawable, null);
        tabViews[position].setTextColor(selected ? Color.WHITE : ThemeConstants.color7FFFFFFF);
    }

    private TextView createTabView(int tabType) {

        // tabType must be a key of TAB_STYLES (0, 1 or 2); any other value gives null here, and
        // the next line then throws.
        TabStyle style = TAB_STYLES.get(tabType);
        int tabText = style.textRes;
        TextView tab = new TextView(getContext());
        tab.setText(tabText);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tab.setGravity(Gravity.CENTER);

        // updateTabStyle finds this tab's style only through this tag.
        tab.setTag(style);
        return tab;
    }

    /**
     * A null array leaves the current tabs as they are. Otherwise the old row is cleared and
     * rebuilt, and each tab is wrapped in a FrameLayout so the weighted cell fills its share while
     * the text stays centered at its own width.
     */
    public void setTabs(int[] tabTypes) {
        if (tabTypes == null) {
            return;
        }

        removeAllViews();
        tabViews = new TextView[tabTypes.length];
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = createTabView(tabTypes[i]);
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.addView(tabViews[i], new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            addView(frameLayout, createTabParams());

            // A copy of i, because the lambda needs an effectively final value.
            final int position = i;
            tabViews[i].setOnClickListener(view -> onTabViewClick(position, view));

            updateTabStyle(i);
        }

    }

    /**
     * Needs setTabs to have run first, since tabViews is null until then. Every tab is restyled,
     * which clears the old highlight as well as drawing the new one; a position outside the range
     * leaves no tab selected.
     */
    public void setSelectedItem(int position) {
        this.selectedIndex = position;
        for (int i = 0; i < tabViews.length; i++) {
            updateTabStyle(i);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public static class TabStyle {
        public int textRes;
        public int selectedIconRes;
        public int unselectedIconRes;
        public int selectedOptionIconRes;
        public int unselectedOptionIconRes;

        public TabStyle(int textRes, int selectedIconRes, int unselectedIconRes, int selectedOptionIconRes, int unselectedOptionIconRes) {
            this.selectedIconRes = selectedIconRes;
            this.textRes = textRes;
            this.unselectedIconRes = unselectedIconRes;
            this.selectedOptionIconRes = selectedOptionIconRes;
            this.unselectedOptionIconRes = unselectedOptionIconRes;
        }

    }
}
