/*
 * Data for one bottom navigation entry: label and icon resources, the action type used for lookups
 * and refreshes, and display flags.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

public class NavItem {

    public int titleRes;
    public int iconRes;
    public int actionType;
    public boolean hasSubNav;
    /**
     * Items start enabled and unselected.
     */
    public boolean isEnable = true;
    public boolean selected = false;
    public int from;

    /**
     * This constructor leaves from at 0.
     */
    public NavItem(int titleRes, int drawableRes,int actionType,boolean hasSubNav) {
        this.titleRes = titleRes;
        this.iconRes = drawableRes;
        this.actionType = actionType;
        this.hasSubNav = hasSubNav;
    }

    public NavItem(int titleRes, int drawableRes,int actionType,boolean hasSubNav,int from) {
        this.titleRes = titleRes;
        this.iconRes = drawableRes;
        this.actionType = actionType;
        this.hasSubNav = hasSubNav;
        this.from = from;
    }
}
