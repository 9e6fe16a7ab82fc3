/*
 * Maps each cut-edit tab key to the string resource for its title and to the drawables for its
 * selected and unselected icons. The map is filled once, when the class loads.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.taobao.tixel.magicwand.R;

import java.util.HashMap;

class TabIndicator {

    static public class IndicatorItem {
        public int iconRes;
        public int textRes;
        public int unselectIconRes;

        public IndicatorItem(int textRes, int iconRes, int unselectIconRes) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.unselectIconRes = unselectIconRes;
        }
    }

    public static final String CUTEDIT_VIDEO_TAB = "cutedit_video_tab";
    public static final String CUTEDIT_TEXT_TAB = "cutedit_text_tab";
    /**
     * Holds exactly the two tab keys defined here; a lookup of any other key returns null.
     */
    public static final HashMap<String, IndicatorItem> sIndicatorMap = new HashMap<>();

    static {
        sIndicatorMap.put(CUTEDIT_VIDEO_TAB, new IndicatorItem(R.string.cutedit_video_tab, R.drawable.cutedit_video_tab_select, R.drawable.cutedit_video_tab_unselect));
        sIndicatorMap.put(CUTEDIT_TEXT_TAB, new IndicatorItem(R.string.cutedit_text_tab, R.drawable.cutedit_text_tab_select, R.drawable.cutedit_text_tab_unselect));
    }

}
