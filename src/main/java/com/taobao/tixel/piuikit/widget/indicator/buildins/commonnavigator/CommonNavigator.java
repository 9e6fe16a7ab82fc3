/*
 * Lays out one title per adapter position that supplies a View, in a row, with the adapter's
 * indicator drawn beneath them, and keeps both in step with the pager. init rebuilds every child
 * view on attach or when the adapter reports a change. onLayout then records each title's bounds
 * into mPositionDataList, hands them to the indicator and marks the current title. Pager events
 * move the indicator, tell the titles on either side how far the pager has moved and, outside
 * adjust mode, scroll the row so the current title stays centred.
 */
package com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taobao.tixel.piuikit.widget.indicator.abs.IPagerNavigator;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from an adapter with an indicator under them. In adjust mode the titles share
 * the width by weight; otherwise the row scrolls and keeps the current title in view.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private int mItemLeftMargin;
    private int mItemRightMargin;
    /**
     * Shared by layout, selection and scrolling; onPageSelected sets it and init clamps it to the
     * title count.
     */
    private int mCurrentIndex;
    /**
     * Filled from the laid-out titles in onLayout; empty before the first layout.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change rebuilds every title and the indicator from scratch.
            init();
        }

        @Override
        public void onInvalidated() {
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            // With an adapter, the rebuild is left to its notifyDataSetChanged, whose observers
            // include the just-registered mObserver; without one, init runs directly to clear the
            // views.
            mAdapter.notifyDataSetChanged();
        } else {
            init();
        }
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        // Like the margins, read only by init, so it takes effect at the next attach or data
        // change.
        mAdjustMode = adjustMode;
    }

    public void setItemLeftMargin(int margin) {
        mItemLeftMargin = margin;
    }

    public void setItemRightMargin(int margin) {
        mItemRightMargin = margin;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    public IPagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        // The cast holds because init adds only titles that are Views implementing
        // IPagerTitleView.
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    private void init() {
        removeAllViews();
        mPositionDataList.clear();
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        if (mAdjustMode) {
            // No scroll view in adjust mode, which makes scrollToCurrent return early.
            mScrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            // Fill-viewport stretches the content to at least the visible width when the titles
            // are narrower.
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new FrameLayout(context);
        // Added first, so the indicator is drawn under the titles.
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Cleared before the adapter check so no indicator from an earlier build keeps receiving
        // events.
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        if (mCurrentIndex >= count) {
            // Keeps the saved selection in range: count 3 with index 5 gives 2, and count 0 gives
            // 0.
            mCurrentIndex = Math.max(0, count - 1);
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            if (!(title instanceof View)) {
                // Titles that are not Views are skipped and never added.
                continue;
            }
            LinearLayout.LayoutParams lp;
            if (mAdjustMode) {
                lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                // Zero width plus weight splits the row by weight: weights 1, 1 and 2 over 400 px,
                // margins aside, give 100, 100 and 200 px.
                lp.weight = mAdapter.getTitleWeight(context, i);
            } else {
                lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            lp.leftMargin = mItemLeftMargin;
            lp.rightMargin = mItemRightMargin;
            mTitleContainer.addView((View) title, lp);
        }
        mIndicator = mAdapter.getIndicator(context);
        // A non-View indicator is not shown but still receives position data and events.
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Forces onLayout, where the new titles' positions are read.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
            // Puts the indicator on the current title right away, without waiting for the pager to
            // scroll.
            mIndicator.onPageScrolled(mCurrentIndex, 0, 0);
        }
        updateSelection();
        scrollToCurrent(mCurrentIndex, 0);
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                // Content offsets are measured from the title's own left and top; a title at left
                // 100 with content 12..68 yields 112..168.
                data.mContentLeft = data.mLeft + m.getContentLeft();
                data.mContentTop = data.mTop + m.getContentTop();
                data.mContentRight = data.mLeft + m.getContentRight();
                data.mContentBottom = data.mTop + m.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
    }

    private void updateSelection() {
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each title gets exactly one of onSelected or onDeselected, with its index and the
            // total count.
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == mCurrentIndex) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    private void scrollToCurrent(int position, float offset) {
        if (mScrollView == null || mPositionDataList.isEmpty()) {
            return;
        }
        // Clamping keeps out-of-range positions on the first or last title; at the last, next
        // equals index, so the offset changes nothing.
        int index = Math.min(mPositionDataList.size() - 1, Math.max(0, position));
        int next = Math.min(mPositionDataList.size() - 1, index + 1);
        PositionData current = mPositionDataList.get(index);
        PositionData following = mPositionDataList.get(next);
        // Blends the two titles' centres by the scroll offset: centres 150 and 250 at offset 0.4
        // give 190.
        float center = current.horizontalCenter()
                + (following.horizontalCenter() - current.horizontalCenter()) * offset;
        // Centres that point in the scroll view: with width 200, a centre of 190 scrolls to 90,
        // and HorizontalScrollView clamps the value to its scroll range.
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = mTitleContainer.getChildCount();
        // A positive offset means the pager sits between position and position + 1, so the left
        // title gets onLeave and the right one onEnter with the same fraction; at offset 0 neither
        // is called.
        if (position >= 0 && position < count && positionOffset > 0) {
            ((IPagerTitleView) mTitleContainer.getChildAt(position)).onLeave(position, count, positionOffset, true);
            if (position + 1 < count) {
                ((IPagerTitleView) mTitleContainer.getChildAt(position + 1)).onEnter(position + 1, count, positionOffset, true);
            }
        }
        scrollToCurrent(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Saved before the guard so a selection that arrives before the titles exist is applied at
        // the next layout.
        mCurrentIndex = position;
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        updateSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Views are built only on attach or on a data change, not in the constructor.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // Asks the adapter to notify its observers, among them mObserver, which rebuilds through
        // init.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
