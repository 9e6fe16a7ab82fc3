/*
 * Rebuilds the auto-cycling pager around a new current index when its adapter reports changed
 * data.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.util.BitSet;

class PagerDataCallback implements TNodeAutoCycleViewPager.AutoCycleAdapter.DataChangeListener {

    final TNodeAutoCycleViewPager pager;

    PagerDataCallback(TNodeAutoCycleViewPager tNodeAutoCycleViewPager){
        this.pager = tNodeAutoCycleViewPager;
    }

    @Override
    public void onChanged(BitSet types, int newCurrent) {
        // newCurrent is clamped to 0..count-1, so -3 becomes 0 and 7 with 5 items becomes 4. With
        // an empty adapter the upper clamp leaves -1.
        if (newCurrent < 0) {
            newCurrent = 0;
        }
        try {
            if (newCurrent > pager.autoCycleAdapter.getCount() - 1) {
                newCurrent = pager.autoCycleAdapter.getCount() - 1;
            }
            // Auto cycling is stopped first and startSlide is called last, bracketing the reset,
            // mode update, page refresh and position change.
            pager.stopAutoCycle();
            TNodeAutoCycleViewPager tNodeAutoCycleViewPager =pager;
            tNodeAutoCycleViewPager.reset();
            pager.updateCycleMode();
            pager.baseItemIndex = pager.toCurrentOffset(newCurrent);
            pager.refreshAllPages(types);
            // Only in mode 0 is the pager moved, without animation, to the fake position that
            // matches newCurrent.
            if (pager.mCurrentMode == 0) {
                pager.setCurrentItem(pager.findAdjacentFakePosition(newCurrent), false);
            }
            pager.dispatchSelected(newCurrent);
            pager.startSlide();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
}
