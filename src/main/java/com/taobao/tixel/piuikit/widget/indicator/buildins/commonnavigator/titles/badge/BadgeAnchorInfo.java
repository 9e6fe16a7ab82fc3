/*
 * Holds one badge anchor position paired with an integer offset from it, both exposed only through
 * read-only getters.
 */
package com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.titles.badge;

public class BadgeAnchorInfo {

    /**
     * 徽标锚点位置
     */
    private BadgeAnchor anchor;

    /**
     * 位置偏移
     */
    private int mOffset;

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return mOffset;
    }
}
