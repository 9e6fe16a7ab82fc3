/*
 * Turns any click on the attached view into a click on the tab view at index 1 of the navigation's
 * fragment tab host.
 */
package com.taobao.android.layoutmanager.module;

import android.view.View;

import com.taobao.tao.navigation.Navigation;

/**
 * 将点击事件转化为对逛逛tab的点击行为
 */
final class TabClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Navigation.getFragmentTabHost().getTabViewAtIndex(1).performClick();
    }
}
