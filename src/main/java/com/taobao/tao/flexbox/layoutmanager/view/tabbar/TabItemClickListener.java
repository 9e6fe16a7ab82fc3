/*
 * Callback receiving the position and id of a selected tab item.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

public interface TabItemClickListener {
    void onItemSelected(int position, long id);
}
