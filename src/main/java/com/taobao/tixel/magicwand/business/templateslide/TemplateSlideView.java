/*
 * Root view of the slider. A FeedMultiContainer fills it and asks this view, as its content
 * creator, for empty, error, loading and content views. The content view is a vertical ViewPager2
 * wired to the given adapter and page callback. A title bar sits on top, and a swipe guide is
 * added above both until its preference flag has been recorded.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedContentCreator;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedMultiContainer;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;
import com.taobao.tixel.magicwand.common.view.CommonTitleView;
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView;
import com.taobao.tixel.magicwand.common.view.widget.DefaultErrorView;
import com.taobao.tixel.magicwand.common.view.widget.DefaultLoadingView;
import com.taobao.tixel.util.storage.PrefsHelper;

public class TemplateSlideView extends FrameLayout implements FeedContentCreator {
    private FeedMultiContainer feedContainer = null;
    private final RecyclerView.Adapter<TemplateSlideViewHolder> mAdapter;
    private TemplateSlideGuideView guideView = null;
    private ViewPager2 mViewPager;
    private final ViewPager2.OnPageChangeCallback pageChangeCallback;

    public TemplateSlideView(@NonNull Context context, RecyclerView.Adapter<TemplateSlideViewHolder> adapter, ViewPager2.OnPageChangeCallback pageChangeCallback) {
        super(context);
        mAdapter = adapter;
        this.pageChangeCallback = pageChangeCallback;
        feedContainer = new FeedMultiContainer(context);
        feedContainer.setContentCreator(this);
        // -1 is match_parent for both width and height.
        addView(feedContainer, -1, -1);
        CommonTitleView commonTitleView = new CommonTitleView(getContext());
        // Added after the container so the title bar is drawn on top of the pages.
        addView(commonTitleView, new LayoutParams(-1, ThemeConstants.dimen44Dp));
        // Added last, so the guide covers both the title bar and the pages, and only while its
        // dismissal flag is unset.
        if (!PrefsHelper.getBoolean(MagicWandApplication.getContext(), "key_has_show_template_slide_new_guide", false)) {
            guideView = new TemplateSlideGuideView(context);
            addView(guideView, -1, -1);
        }
    }

    @Override
    public View createEmptyView() {
        return new DefaultEmptyView(getContext());
    }

    @Override
    public View createErrorView() {
        return new DefaultErrorView(getContext());
    }

    @Override
    public View createLoadingView() {
        return new DefaultLoadingView(getContext());
    }

    @Override
    public View createContentView() {
        ViewPager2 viewPager2 = new ViewPager2(getContext());
        viewPager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // Registered before the adapter is set, so the callback also sees the first page
        // selection.
        viewPager2.registerOnPageChangeCallback(pageChangeCallback);
        viewPager2.setAdapter(mAdapter);
        // Kept only here, so setSelectItem has nothing to act on until the container asks for the
        // content view.
        mViewPager = viewPager2;
        return viewPager2;
    }

    public FeedView getFeedMultiContainer() {
        return feedContainer;
    }

    public void setSelectItem(int selectItem) {
        if (mViewPager != null) {
            // Jumps without smooth scrolling; the page callback still fires for the new position.
            mViewPager.setCurrentItem(selectItem, false);
        }
    }
}
