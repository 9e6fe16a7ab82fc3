/*
 * Draws the bottom tab bar as a black horizontal row of five HomeTabItemView cells, with labels
 * from tabTitles and icons from two arrays indexed the same way. setSelectedItem records the
 * selected index and repaints every cell through updateTab. setStickyFirst repaints only cell 0,
 * which shows a back-to-top icon and label when it is both selected and sticky. Clicks are not
 * handled here but passed by index to the SubTabChangeListener.
 */
package com.taobao.tixel.magicwand.business.main;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

public class TabIndicator extends LinearLayout {
    /**
     * Parallel to selectedIcons and tabTitles: index i must name the same tab in all three arrays.
     */
    private static final int[] unselectedIcons = new int[] {
            R.drawable.icon_tab_home_unselected,
            R.drawable.icon_tab_hot_unselected,
            R.drawable.icon_tab_shoot_unselected,
            R.drawable.icon_tab_cut_unselected,
            R.drawable.icon_tab_me_unselected
    };
    private static final int[] selectedIcons = new int[] {
            R.drawable.icon_tab_home_selected,
            R.drawable.icon_tab_hot_selected,
            R.drawable.icon_tab_shoot_selected,
            R.drawable.icon_tab_cut_selected,
            R.drawable.icon_tab_me_selected
    };
    private HomeTabItemView[] tabItems;
    /**
     * Read only when updateTab paints tab 0 as selected.
     */
    private boolean stickyFirst;
    /**
     * Set only by setSelectedItem; updateTab compares each index with it.
     */
    private int selectedIndex;
    /**
     * Index of the mine tab in tabTitles.
     */
    public final static int TEMPLATE_ME_TAB_INDEX = 4;

    /**
     * Index of the template tab. This tab set has one template tab, so the shoot and the cut
     * template groups both open it.
     */
    public final static int TEMPLATE_CUT_TAB_INDEX = 3;
    public final static int TEMPLATE_SHOOT_TAB_INDEX = TEMPLATE_CUT_TAB_INDEX;
    public final static int[] tabTitles = new int[] {
            R.string.home,
            R.string.hot,
            R.string.shootcut,
            R.string.template,
            R.string.me
    };


    private void updateTab(int index) {
        boolean select = index == selectedIndex;
        int iconId;
        if (select) {
            iconId = selectedIcons[index];
            int titleId = R.string.home;
            // Tab 0 is the only tab whose label changes, so it is rewritten on each repaint: home
            // normally, or home_top with the sticky icon when sticky.
            if (index == 0) {
                if (stickyFirst) {
                    iconId = R.drawable.icon_tab_home_sticky_icon;
                    titleId = R.string.home_top;
                    // Sent every time tab 0 is repainted while selected and sticky, including
                    // through setSelectedItem(0) and setStickyFirst(true).
                    TrackUtils.sendPageClickSimple("home", "firstbutton", null);
                }
                HomeTabItemView tabItem = tabItems[index];
                tabItem.mTextView.setText(titleId);
            }
        } else {
            iconId = unselectedIcons[index];
            int titleId = R.string.home;
            if (index == 0) {
                HomeTabItemView tabItem = tabItems[index];
                tabItem.mTextView.setText(titleId);
            }
        }

        tabItems[index].mTextView.setTextColor(select ? 0xFFFFFFFF : ThemeConstants.color666666);
        tabItems[index].mImageView.setImageResource(iconId);

        // Runs inside every updateTab call. Whenever another tab is selected, tab 0 is reset and
        // given its unselected icon, so setSelectedItem(2), which repaints tabs 0 to 4, clears tab
        // 0 five times.
        if (selectedIndex != 0) {
            tabItems[0].resetState();
            tabItems[0].mImageView.setImageResource(unselectedIcons[0]);
        }
    }

    /**
     * A position outside 0 to 4 selects no cell, and every cell then gets its unselected look.
     */
    void setSelectedItem(int position) {
        selectedIndex = position;

        for (int i = 0; i < tabItems.length; i++) {
            updateTab(i);
        }
    }

    /**
     * One equal-width item per title, in tabTitles order; a click on an item is handed to the
     * listener with its index. Tab 0 starts selected.
     */
    TabIndicator(Context context, SubTabChangeListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.BLACK);
        tabItems = new HomeTabItemView[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            final int index = i;
            HomeTabItemView item = new HomeTabItemView(context);
            item.mTextView.setText(tabTitles[i]);
            item.setOnClickListener(v -> listener.onTabClick(index));
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabItems[i] = item;
        }
        setSelectedItem(0);
    }

    /**
     * Sticky means the home page has scrolled its header away; tab 0 then offers going back to the
     * top.
     */
    void setStickyFirst(boolean sticky) {
        stickyFirst = sticky;
        // Only tab 0 depends on the sticky flag, so only it is repainted.
        updateTab(0);
    }
}
