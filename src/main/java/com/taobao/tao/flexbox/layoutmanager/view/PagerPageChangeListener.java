/*
 * Wraps the pager's page-change callbacks. It loads visible pages as scrolling proceeds, converts
 * raw positions to real ones and forwards each event to the pager's real listener when one is set.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import androidx.viewpager.widget.ViewPager;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener {

    final TNodeAutoCycleViewPager pager;

    PagerPageChangeListener(TNodeAutoCycleViewPager tNodeAutoCycleViewPager){
        this.pager = tNodeAutoCycleViewPager;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        // lastSelectedPos is assigned the scroll state below, so this checks whether the previous
        // state was 0 before loading pages outside mode 2.
        if (pager.lastSelectedPos == 0 && pager.mCurrentMode != 2) {
            pager.loadVisiblePages(false);
        }
        pager.lastSelectedPos = state;
        if (pager.realPageChangeListener != null) {
            pager.realPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (pager.pagerAdapter == null) {
            return;
        }
        int rp = position;
        // lastRealPos moves only when loadVisiblePages returns true, so a failed load is tried
        // again on the next callback at that position. It tracks the raw pager position, not the
        // converted one.
        if (rp != pager.lastRealPos) {
            if (rp != pager.lastRealPos && pager.mCurrentMode != 2
                    && pager.loadVisiblePages(false)) {
                pager.lastRealPos = rp;
            }
        }
        if (pager.realPageChangeListener != null) {
            // Only the forwarded position is converted to a real position; the offset values pass
            // through unchanged.
            pager.realPageChangeListener.onPageScrolled(pager.toRealPosition(position),
                    positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        if (pager.pagerAdapter == null) {
            return;
        }
        int realPosition = pager.toRealPosition(position);

        pager.dispatchSelected(realPosition);
    }
}
