package com.taobao.tao.flexbox.layoutmanager.module;

/** The navigation bar of a TNode page. */
public class NavigationBarModule {

    /** A page host whose action bar has the public menu. */
    public interface MenuHost {
        /** The default menu items by code: 0 messages, 1 home, 2 service, 3 feedback. */
        int[] ALL_MENU_ITEMS = {0, 1, 2, 3};

        /** The width of the menu in the action bar, in px. */
        int getMenuWidth();

        /** Keeps only the listed default menu items. */
        void setVisibleMenuItems(int[] menuItems);
    }
}
