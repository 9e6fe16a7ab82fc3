/*
 * Static table mapping each cut-edit tab key to its title string and its selected and unselected
 * icon drawables; the tab adapter reads it to resolve titles.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.taobao.tixel.magicwand.R;

import java.util.HashMap;

class CutTabRegistry {

    public static final HashMap<String, TabConfig> TABS;

    static {
        TABS = new HashMap<>();
        TABS.put("cutedit_video_tab", new TabConfig(R.string.cutedit_video_tab, R.drawable.cutedit_video_tab_select, R.drawable.cutedit_video_tab_unselect));
        TABS.put("cutedit_text_tab", new TabConfig(R.string.cutedit_text_tab, R.drawable.cutedit_text_tab_select, R.drawable.cutedit_text_tab_unselect));


    }

    public static class TabConfig {
        public int iconRes;
        public int textRes;
        public int unselectedIconRes;

        /**
         * Argument order is text, selected icon, unselected icon, which differs from the field
         * declaration order, so match arguments to fields by name.
         */
        public TabConfig(int textRes, int iconRes, int unselectedIconRes) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.unselectedIconRes = unselectedIconRes;

        }
    }
}
