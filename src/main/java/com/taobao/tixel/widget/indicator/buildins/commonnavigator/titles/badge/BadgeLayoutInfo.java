/*
 * Pairs an integer offset with a BadgeAnchor and exposes both through read-only getters.
 */
package com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.badge;

public class BadgeLayoutInfo {
    private int mOffset;
    private BadgeAnchor anchor;

    public int getOffset() {
        return mOffset;
    }

    public BadgeAnchor getAnchor() {
        return anchor;
    }
}
