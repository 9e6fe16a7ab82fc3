package com.taobao.tixel.magicwand.business.main;

/**
 * What the main screen offers its tab pages: switching tabs (by index and sub-tab title, or by
 * category ids) and telling which tab is in front.
 */
interface MainTabNavigator extends MainPagerAdapter.IMainPagerAdapterCallBack {
    int getCurrentTab();
}
