package com.taobao.tixel.pibusiness.creator;

import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.thread.UIPoster;

public final class CreatorTabPresenter$mOnPageChangeListener$1 extends ViewPager.SimpleOnPageChangeListener {
    final CreatorTabPresenter presenter;

    CreatorTabPresenter$mOnPageChangeListener$1(CreatorTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageSelected(int i) {
        // Handled in a posted runnable rather than inside the pager callback, so presenter state
        // and fragment hints update afterwards.
        UIPoster.post((Runnable) new PageSelectedRunnable(this, i));
    }
}
