/*
 * Container that stacks a caller-provided header view over a CommonViewPager and forwards page
 * changes to the listener given at construction. The header fills the width at its own height,
 * while the pager fills the rest, pushed down by classifyPagerTopMargin; setViewPagerMarginTop
 * changes that offset. setCustomBtn adds a 22dp image button at the top left and shifts the header
 * right by 48dp to make room for it.
 */
package com.taobao.tixel.piuikit.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonViewPager;
import com.taobao.tixel.piuikit.common.UiViewFactory;

public class CommonClassifyView extends KeyBoardLayout {
    private CommonViewPager viewPager;
    private View headerView;

    public CommonClassifyView(@NonNull Context context, ViewProvider headerProvider,
                              ViewPager.OnPageChangeListener listener) {
        super(context);
        setupLayout(headerProvider, listener);
    }

    private void setupLayout(ViewProvider headerProvider, ViewPager.OnPageChangeListener listener) {
        headerView = headerProvider.getView();
        addView(headerProvider.getView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        viewPager = new CommonViewPager(getContext(), false);
        viewPager.addOnPageChangeListener(listener);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = UiStyles.classifyPagerTopMargin;
        addView(viewPager, lp);
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Keeps every page alive: an adapter with 4 pages gives an offscreen limit of 4, so paging
        // never destroys a page view. getCount is read once, so a later change in page count does
        // not adjust the limit.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setCustomBtn(int hintResId, OnClickListener listener) {
        // A second call adds another button in the same spot; the header margin stays at 48dp.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        lp.leftMargin = UiStyles.dimen48dp;
        ImageView imageView = UiViewFactory.createImageView(getContext(), hintResId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(listener);
        FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(UiStyles.dimen22dp, UiStyles.dimen22dp);
        btnLp.leftMargin = UiStyles.dp12;
        btnLp.topMargin = UiStyles.dimen16dp;
        addView(imageView, btnLp);
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setViewPagerMarginTop(int marginTop) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        lp.topMargin = marginTop;
    }

}
