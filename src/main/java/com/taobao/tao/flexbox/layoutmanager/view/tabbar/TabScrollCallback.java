/*
 * Callback reporting a tab scroll as position, offset and pixel offset.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

public interface TabScrollCallback {
    void onTabScrolled(int position, int offset, int offsetPixels);
}
