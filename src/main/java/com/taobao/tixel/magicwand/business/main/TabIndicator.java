package com.taobao.tixel.magicwand.business.main;

import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

public class TabIndicator extends LinearLayout {
    /**
     * unselectedIcons, selectedIcons and tabTitles are all indexed by tab position. They must keep
     * the same order and length as tabItems.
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
    private boolean stickyFirst;
    private int selectedIndex;
    public final static int[] tabTitles = new int[] {
            R.string.home,
            R.string.hot,
            R.string.shootcut,
            R.string.template,
            R.string.me
    };


    /**
     * Redraws one tab's icon and text color. Only tab 0 has its title rewritten. When tab 0 is
     * selected and stickyFirst is set, it shows the sticky icon and the home_top title, and every
     * such redraw sends a click event.
     */
    private void updateTab(int index) {
        boolean select = index == selectedIndex;
        int iconId;
        if (select) {
            iconId = selectedIcons[index];
            int titleId = R.string.home;
            if (index == 0) {
                if (stickyFirst) {
                    iconId = R.drawable.icon_tab_home_sticky_icon;
                    titleId = R.string.home_top;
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

        // While any tab other than 0 is selected, tab 0 is reset and given its unselected icon on
        // every call, whatever the index.
        if (selectedIndex != 0) {
            tabItems[0].resetState();
            tabItems[0].mImageView.setImageResource(unselectedIcons[0]);
        }
    }

    /**
     * position must be a valid index into the icon arrays. Every tab is redrawn, not just the old
     * and new ones.
     */
    void setSelectedItem(int position) {
        selectedIndex = position;

        for (int i = 0; i < tabItems.length; i++) {
            updateTab(i);
        }
    }

    protected TabIndicator() {
        super(null);
    }
}
