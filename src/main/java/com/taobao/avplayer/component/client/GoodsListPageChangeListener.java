/*
 * Keeps the goods list's page indicator in step with its pager. On each page selection, the
 * indicator child at the selected position is marked selected and every other child is cleared.
 * Scroll and state callbacks are ignored.
 */
package com.taobao.avplayer.component.client;

import androidx.viewpager.widget.ViewPager;

class GoodsListPageChangeListener implements ViewPager.OnPageChangeListener{
    final DWGoodsListComponent goodsListComponent;

    GoodsListPageChangeListener(DWGoodsListComponent goodsListComponent){
        this.goodsListComponent = goodsListComponent;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // This relies on one indicator child per page in page order. A position past the child
        // count leaves every indicator unselected.
        for (int i = 0; i < goodsListComponent.indicatorLayout.getChildCount(); i++) {
            if (i == position) {
                goodsListComponent.indicatorLayout.getChildAt(i).setSelected(true);
            } else {
                goodsListComponent.indicatorLayout.getChildAt(i).setSelected(false);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
