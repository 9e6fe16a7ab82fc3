package com.taobao.uikit.actionbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.taobao.tixel.magicwand.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The public menu of a page's action bar, with the default items that every menu lists. */
public class ActionMenu extends TBPublicMenu {
    /** Ids of the default items, shared by every menu. */
    public static final List<Integer> sMenuItemIds = new ArrayList<>(Arrays.asList(
            R.id.uik_menu_wangxin, R.id.uik_menu_home, R.id.uik_menu_service, R.id.uik_menu_feedback));

    public ActionMenu(Activity activity) {
        super(activity);
    }

    /** The menu's view in the action bar. */
    public View getMenuView() {
        return getCustomOverflow();
    }

    /** Style 1 draws a dark icon, any other a light one. */
    public void setMenuStyle(int style) {
        setActionViewIconColor(style == 1 ? Color.BLACK : Color.WHITE);
    }

    /** Takes the default item with this id off the menus. */
    public static void removeMenuItem(int id) {
        sMenuItemIds.remove(Integer.valueOf(id));
    }
}
