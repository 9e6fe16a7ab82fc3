/*
 * Static table from tab key to the tab's title string and its selected and unselected icons. The
 * pager adapter reads titles from it and the tab indicator reads icons.
 */
package com.taobao.tixel.pibusiness.template.edit;

import java.util.HashMap;

import com.taobao.tixel.pibusiness.AppResources;

class TabRegistry {
    public static class TabInfo {
        public int iconRes;
        public int titleRes;
        public int unselectedIconRes;

        /**
         * Arguments are ordered title, selected icon, unselected icon, which differs from the
         * field order.
         */
        public TabInfo(int titleRes, int iconRes, int unselectedIconRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.unselectedIconRes = unselectedIconRes;
        }
    }

    public static final HashMap<String, TabInfo> tabs = new HashMap<>();

    static {
        tabs.put("cutedit_video_tab", new TabInfo(AppResources.StringRes2.cutedit_video_tab, AppResources.DrawableRes2.cutedit_video_tab_select, AppResources.DrawableRes2.cutedit_video_tab_unselect));
        tabs.put("cutedit_text_tab", new TabInfo(AppResources.StringRes2.cutedit_text_tab, AppResources.DrawableRes2.cutedit_text_tab_select, AppResources.DrawableRes2.cutedit_text_tab_unselect));
    }

}
