/*
 * Keeps the tab strip in step with the pager. When a page is selected, it marks that tab selected,
 * stores the tab's hit rectangle in the strip's shared mRect, recolours all tabs, and posts a
 * ScrollToTabTask for that position.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TabsLayout tabsLayout;

    PageChangeListener(TabsLayout tabsLayout) {
        this.tabsLayout = tabsLayout;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        tabsLayout.setItemSelected(pos);
        // mRect is filled before the task is posted, and the child index equals the page position.
        tabsLayout.mContainer.getChildAt(pos).getHitRect(tabsLayout.mRect);
        tabsLayout.updateTabColors();
        tabsLayout.post(new ScrollToTabTask(this, pos));
    }
}
