/*
 * Shows a home banner module as an auto-advancing ViewPager of card images with a row of dot
 * indicators in the bottom-right corner. render hands the module to BannerPagerAdapter, rebuilds
 * one dot per card and restarts a 3-second timer. The timer runnable moves to the next page.
 * onPageSelected then re-arms the timer and recolours the dots, so both timed and manual page
 * changes restart the countdown. The timer is posted only while the view is attached to a window
 * and removed on detach.
 */
package com.taobao.tixel.magicwand.business.main.home.item.banner;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeActionByCid;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.util.ui.DrawableBgUtil;

import java.util.concurrent.TimeUnit;

class BannerContent extends FrameLayout implements ViewPager.OnPageChangeListener {

    private final ITabChangeActionByCid mCallBack;
    private ViewPager mViewPager;
    private BannerPagerAdapter mAdapter;
    private View[] mIndicatorArray;
    private LinearLayout mIndicatorContainer;

    /**
     * Moves one page forward per tick. It does not post itself again; the next tick comes from
     * onPageSelected when the page actually changes.
     */
    private final Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards the modulo below against a zero count before any module has been rendered.
            if (mAdapter.getCount() > 0) {
                // Wraps from the last card to the first; for example, with 3 cards and current
                // item 2, (2 + 1) % 3 = 0.
                int nextIndex = (mViewPager.getCurrentItem() + 1) % mAdapter.getCount();
                mViewPager.setCurrentItem(nextIndex);
                updateIndicatorArray();
            }
        }
    };

    BannerContent(Context context, ITabChangeActionByCid callBack) {
        super(context);
        mCallBack = callBack;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the cycle 3 seconds after attaching, so an already-rendered banner resumes after
        // being re-attached.
        postDelayed(mCycleRunnable, TimeUnit.SECONDS.toMillis(3));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick so the banner stops paging while it is off-window.
        removeCallbacks(mCycleRunnable);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Removing before posting keeps at most one pending tick, and a manual swipe restarts the
        // full 3-second wait.
        removeCallbacks(mCycleRunnable);
        postDelayed(mCycleRunnable, TimeUnit.SECONDS.toMillis(3));
        updateIndicatorArray();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Must run before any tick, because updateIndicatorArray indexes mIndicatorArray up to the
     * adapter count. Calling render again with a new module replaces the data and rebuilds the
     * dots.
     */
    void render(HomeConfigResponseData.HomeModule module) {
        mAdapter.addData(module);
        mAdapter.notifyDataSetChanged();

        final int size = module.cardList.size();
        // Keeping as many offscreen pages as there are cards lets the pager hold every banner
        // image alive instead of recreating pages while cycling.
        mViewPager.setOffscreenPageLimit(size);
        // Runs after addData so the dot count matches the new adapter count.
        initIndicatorArray();
        // A single card gets no dots.
        mIndicatorContainer.setVisibility(size > 1 ? VISIBLE : GONE);

        removeCallbacks(mCycleRunnable);
        postDelayed(mCycleRunnable, TimeUnit.SECONDS.toMillis(3));
    }

    private void initView() {
        initViewPager();
        initIndicatorContainer();
    }

    private void initViewPager() {
        mViewPager = new ViewPager(getContext());
        mViewPager.addOnPageChangeListener(this);
        mAdapter = new BannerPagerAdapter(mCallBack);
        mViewPager.setAdapter(mAdapter);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIConst.dp120);
        lp.leftMargin = lp.rightMargin = UIConst.dp12;
        lp.topMargin = lp.bottomMargin = UIConst.dp12;
        addView(mViewPager, lp);
    }

    private void initIndicatorContainer() {
        mIndicatorContainer = new LinearLayout(getContext());
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.rightMargin = UIConst.dp16;
        lp.bottomMargin = UIConst.dp16;
        addView(mIndicatorContainer, lp);
    }

    /**
     * Creates one 8dp dot per card, each with a 4dp right margin. The dot for the pager's current
     * item is white and the rest are half-white.
     */
    private void initIndicatorArray() {
        mIndicatorContainer.removeAllViews();
        mIndicatorArray = new View[mAdapter.getCount()];
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mIndicatorArray[i] = new View(getContext());
            // A 4dp corner radius on an 8dp square draws a round dot.
            mIndicatorArray[i].setBackground(DrawableBgUtil.getFullRectBg(i == mViewPager.getCurrentItem() ? Color.WHITE : UIConst.percent_50_white, UIConst.dp4));
            LayoutParams lp = new LayoutParams(UIConst.dp8, UIConst.dp8);
            lp.rightMargin = UIConst.dp4;
            mIndicatorContainer.addView(mIndicatorArray[i], lp);
        }
    }

    private void updateIndicatorArray() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mIndicatorArray[i].setBackground(DrawableBgUtil.getFullRectBg(i == mViewPager.getCurrentItem() ? Color.WHITE : UIConst.percent_50_white, UIConst.dp4));
        }
    }
}
