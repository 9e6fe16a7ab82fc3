/*
 * Lays out the sticker picker body on a dark background. The title bar from the provider sits
 * across the top, and a pager below it starts 50dp down. The owner supplies the title view and the
 * page-change listener at construction and the adapter later. The other methods only retune the
 * pager or shift the title to make room for an extra button.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout;
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider;

public class StickerClassifyView extends KeyBoardLayout {

    private View titleView;
    private CommonViewPager viewPager;

    public StickerClassifyView(@NonNull Context context, ViewProvider titleProvider, ViewPager.OnPageChangeListener listener) {
        super(context);
        initLayout(titleProvider, listener);
    }

    private void initLayout(ViewProvider titleProvider, ViewPager.OnPageChangeListener listener) {
        this.setBackgroundColor(ThemeConstants.color0F121D);
        // Kept so setCustomBtn can shift the title right later.
        titleView = titleProvider.getView();
        addView(titleProvider.getView(),
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        viewPager = new CommonViewPager(getContext(), false);
        viewPager.addOnPageChangeListener(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = ThemeConstants.dimen50Dp;
        addView(viewPager, params);
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every page attached, and callers may lower it
        // afterwards.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * Adds a 22dp button at the top-left and pushes the title 48dp right to make room. The button
     * is added last, so it draws above the title and pager. The title's margin is edited on its
     * existing params.
     */
    public void setCustomBtn(int resId, OnClickListener clickListener) {
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.leftMargin = ThemeConstants.dimen48Dp;
        ImageView imageView = ViewFactory.createImageView(getContext(), resId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(clickListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen22Dp, ThemeConstants.dimen22Dp);
        params.leftMargin = ThemeConstants.dp12;
        params.topMargin = ThemeConstants.dimen16Dp;
        addView(imageView, params);
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /**
     * Replaces the default 50dp offset by editing the pager's existing params.
     */
    public void setViewPagerMarginTop(int marginTop) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        params.topMargin = marginTop;
    }
}
