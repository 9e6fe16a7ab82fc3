/*
 * Mutable description of one nav entry: its string and drawable resource ids, the action type that
 * view lookups match on, and several flags. Items start enabled and unselected. The from field
 * stays 0 unless the five-argument constructor sets it.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

public class NavItemModel {
    public int titleRes;
    public int iconRes;
    public int actionType;
    public boolean showInToolbar;
    public boolean isEnable = true;
    public boolean selected = false;
    public int from;

    public NavItemModel(int titleRes, int iconRes, int actionType, boolean showInToolbar) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.actionType = actionType;
        this.showInToolbar = showInToolbar;
    }

    public NavItemModel(int titleRes, int iconRes, int actionType, boolean showInToolbar, int from) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.actionType = actionType;
        this.showInToolbar = showInToolbar;
        this.from = from;
    }
}
