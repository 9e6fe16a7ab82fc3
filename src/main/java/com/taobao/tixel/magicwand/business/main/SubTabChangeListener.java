package com.taobao.tixel.magicwand.business.main;

/**
 * Told of each click on a bottom tab, before or after the pager has moved.
 */
public interface SubTabChangeListener {
    void onTabClick(int tabIndex);
}
