/*
 * Click handler for one tab title. It asks the container's interceptor, if one is set, whether the
 * switch is blocked, and otherwise moves the pager to that tab, which in turn fires the
 * controller's page change listener.
 */
package com.taobao.tixel.pibusiness.select.base.album;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
    final  int index;
    final AlbumIndicatorAdapter indicatorAdapter;

    TitleClickListener(AlbumIndicatorAdapter indicatorAdapter, int index) {
        this.indicatorAdapter=indicatorAdapter;
        this.index=index;
    }

    @Override
    public void onClick(View v) {
        if (null != indicatorAdapter.container.tabSelectInterceptor) {
            // When blocked, the pager is left alone, so the current tab and currentPos stay
            // unchanged.
            if (indicatorAdapter.container.tabSelectInterceptor.interceptTab(index)) {
                return;
            }
        }
        indicatorAdapter.container.viewPager.setCurrentItem(index);
    }
}
