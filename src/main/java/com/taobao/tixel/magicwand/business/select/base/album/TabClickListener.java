/*
 * Click handler for one tab title that switches the pager to that title's index. The pager's
 * page-change listener then handles the scope change.
 */
package com.taobao.tixel.magicwand.business.select.base.album;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabNavigatorAdapter navigator;
    final int index;

    TabClickListener(TabNavigatorAdapter navigatorAdapter, int index) {
        this.navigator = navigatorAdapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        navigator.container.mViewPager.setCurrentItem(index);
    }
}
