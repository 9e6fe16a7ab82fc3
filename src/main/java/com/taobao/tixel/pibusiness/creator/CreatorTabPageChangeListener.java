/*
 * Forwards ViewPager page selections to the presenter by posting a PageSelectedRunnable through
 * UIPoster, instead of updating the presenter inside the pager callback.
 */
package com.taobao.tixel.pibusiness.creator;

import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.thread.UIPoster;

public final class CreatorTabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final CreatorTabPresenter presenter;

    CreatorTabPageChangeListener(CreatorTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageSelected(int i) {
        UIPoster.post((Runnable) new PageSelectedRunnable(this, i));
    }
}
