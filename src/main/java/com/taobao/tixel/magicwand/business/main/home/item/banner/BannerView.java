/*
 * Shows a module's cards in a ViewPager with a row of dot indicators at the bottom right, and
 * advances to the next card every three seconds. The view owns its BannerAdapter and listens to
 * its own pager. bind loads the module, builds one dot per card and restarts the timer. Every page
 * selection, including those made by BannerAutoScrollTask, reschedules the task and recolours the
 * dots. The task is posted on attach and removed on detach.
 */
package com.taobao.tixel.magicwand.business.main.home.item.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.util.drawable.DrawableUtils;

import java.util.concurrent.TimeUnit;

class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Package-visible, as is adapter, because BannerAutoScrollTask reads the current item and the
     * card count from them.
     */
    ViewPager mViewPager;
    BannerAdapter adapter;
    private LinearLayout indicatorContainer;
    private View[] indicatorViews;
    /**
     * A single instance, so removeCallbacks with it cancels any pending post before a new one is
     * queued.
     */
    private final Runnable autoScrollTask = new BannerAutoScrollTask(this);
    private final ProgressListener actionListener;

    BannerView(@NonNull Context context, ProgressListener actionListener) {
        super(context);
        this.actionListener = actionListener;
        initView();
    }

    private void initIndicatorContainer() {
        indicatorContainer = new LinearLayout(getContext());
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.rightMargin = ThemeConstants.dimen16Dp;
        params.bottomMargin = ThemeConstants.dimen16Dp;
        addView(indicatorContainer, params);
    }

    /**
     * Recreates the dot array sized to the adapter's count. The current page's dot is white and
     * the others use the translucent colour.
     */
    private void buildIndicators() {
        indicatorContainer.removeAllViews();
        indicatorViews = new View[adapter.getCount()];
        for (int i = 0; i < adapter.getCount(); ++i) {
            indicatorViews[i] = new View(getContext());
            indicatorViews[i].setBackground(DrawableUtils.createSolidRoundRect(i == mViewPager.getCurrentItem() ? Color.WHITE : ThemeConstants.color7FFFFFFF, ThemeConstants.dimen4Dp));
            LayoutParams params = new LayoutParams(ThemeConstants.dp8, ThemeConstants.dp8);
            params.rightMargin = ThemeConstants.dimen4Dp;
            indicatorContainer.addView(indicatorViews[i], params);
        }
    }

    /**
     * Indexes indicatorViews up to the adapter's count, so buildIndicators must have run for the
     * current module. With a count of 0 the loop touches nothing, so an early call is harmless.
     */
    final void refreshIndicators() {
        for (int i = 0; i < adapter.getCount(); ++i) {
            indicatorViews[i].setBackground(DrawableUtils.createSolidRoundRect(i == mViewPager.getCurrentItem() ? Color.WHITE : ThemeConstants.color7FFFFFFF , ThemeConstants.dimen4Dp));
        }
    }

    private void initView() {
        initViewPager();
        initIndicatorContainer();
    }

    private void initViewPager() {
        mViewPager = new ViewPager(getContext());
        // The view registers itself, so onPageSelected sees both swipes and the auto-scroll task's
        // setCurrentItem calls.
        mViewPager.addOnPageChangeListener(this);
        adapter = new BannerAdapter(actionListener);
        mViewPager.setAdapter(adapter);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen110Dp);
        params.leftMargin = params.rightMargin = ThemeConstants.dp12;
        params.topMargin = params.bottomMargin = ThemeConstants.dp12;
        addView(mViewPager, params);
    }

    void bind(HomeConfigResponseData.HomeModule module) {
        adapter.setModule(module);
        adapter.notifyDataSetChanged();
        final int cardCount = module.cardList.size();
        // A limit equal to the card count keeps every page alive. With 4 cards, for example, all 4
        // image views stay built while swiping.
        mViewPager.setOffscreenPageLimit(cardCount);
        buildIndicators();
        // A single card gets no dots: 1 card gives GONE, and 2 or more give VISIBLE.
        indicatorContainer.setVisibility(cardCount > 1 ? VISIBLE : GONE);
        // Removing first keeps only one pending run; two queued runs would advance the banner
        // twice as often.
        removeCallbacks(autoScrollTask);
        postDelayed(autoScrollTask, TimeUnit.SECONDS.toMillis(3));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(autoScrollTask, TimeUnit.SECONDS.toMillis(3));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pending advance while the view is out of the window.
        removeCallbacks(autoScrollTask);
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Restarting the delay gives a manual swipe a full three seconds. The task does not repost
        // itself, so this reschedule keeps the cycle going. With one card, (0 + 1) % 1 = 0 equals
        // the current page, no selection fires, and the cycle stops.
        removeCallbacks(autoScrollTask);
        postDelayed(autoScrollTask, TimeUnit.SECONDS.toMillis(3));
        refreshIndicators();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
