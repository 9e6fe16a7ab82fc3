/*
 * Builds the cut-edit screen as one FrameLayout: a title bar with back and export actions, the
 * compose preview below it, and a bottom panel holding the tab indicator, the page pager and a
 * deep-edit button. User actions leave through the IViewCallback passed in, which also receives
 * page changes, seeks and segment events; the presenter drives the display back through play,
 * pause, updateProgress and similar methods that delegate to the compose view. Tab indicator and
 * pager stay in step both ways: a tab click sets the pager item, and TabPageChangeListener
 * highlights the tab of the selected page.
 */
package com.taobao.tixel.magicwand.business.cut;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.edit.header.TransformTouchListener;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.select.base.segment.videosegment.VideoSegmentCallback;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.CommonTitleView;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ScreenUtils;

class CutVideoEditView extends FrameLayout {
    /**
     * Package-visible so TitleActionListener can route back and export clicks to it.
     */
    IViewCallback callback;
    /**
     * Package-visible so TabPageChangeListener can move the highlight.
     */
    CutEditTabIndicator tabIndicator;
    private ViewPager mViewPager;
    private TextView deepEditButton;
    private FrameLayout tabContainer;
    private CutVideoComposeView composeView;
    /**
     * 177dp converted to pixels once, with the application context, when the class initializes; it
     * fixes the bottom panel's height.
     */
    public static final int PANEL_HEIGHT = ScreenUtils.dip2px(MagicWandApplication.getContext(), 177.0f);

    public CutVideoEditView(@NonNull Context context, int width, CutTabAdapter stringTabAdapter, IViewCallback callback) {
        super(context);
        this.callback = callback;
        // The field is set before initContent because addComposeView, run inside it, reads
        // this.callback rather than a parameter.
        initContent(width, stringTabAdapter, callback);
    }

    private void initContent(int width, CutTabAdapter stringTabAdapter, IViewCallback callback) {
        setupBackground();
        initChildren(width, stringTabAdapter, callback);
    }

    private void setupViewPager(PagerAdapter stringTabAdapter, ViewPager.OnPageChangeListener callback) {
        mViewPager = new CommonViewPager(getContext(), false);
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(stringTabAdapter);
        mViewPager.addOnPageChangeListener(callback);
        // An offscreen limit equal to the page count keeps every tab's page alive while switching
        // instead of recreating it.
        mViewPager.setOffscreenPageLimit(stringTabAdapter.getCount());
        mViewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top margin keeps the pager below the tab indicator row, which uses the same height
        // constant at the top of this container.
        layoutParams.topMargin = ThemeConstants.dimen54Dp;
        // tabContainer must already exist; initChildren creates it before calling this.
        tabContainer.addView(mViewPager, layoutParams);
    }

    private void setupTabIndicator(CutTabAdapter stringTabAdapter) {
        String[] tabKeys = stringTabAdapter.getTabKeys();
        tabIndicator = new CutEditTabIndicator(getContext(), CutVideoEditView.this::onTabClick);
        tabIndicator.setTabs(tabKeys);
        // Width is count/(count+1) of the screen in integer arithmetic: on a 1080 px screen one
        // tab gives 540 px and two tabs give 720 px.
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.screenWidth * stringTabAdapter.getCount() / (stringTabAdapter.getCount() + 1), ThemeConstants.dimen54Dp);

        // A lone tab is shifted right by dp20.
        if (tabKeys != null && tabKeys.length <= 1) {
            layoutParams.leftMargin = ThemeConstants.dp20;
        }
        tabContainer.addView(tabIndicator, layoutParams);

    }

    private void setupBackground() {
        setBackgroundColor(ThemeConstants.color171824);
        // Adding the title first places it beneath all later children in the FrameLayout's drawing
        // order.
        initTitle();
    }


    private void initTabContainer() {
        createTabContainer();
    }

    private void createTabContainer() {
        tabContainer = new FrameLayout(getContext());
        tabContainer.setBackgroundDrawable(DrawableUtils.createSolidRoundRect(0xFF000000, ThemeConstants.dimen10Dp));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, PANEL_HEIGHT);
        // Anchored to the bottom at PANEL_HEIGHT and added after the compose view, so it draws
        // over the compose view's lower part.
        params.gravity = Gravity.BOTTOM;
        addView(tabContainer, params);
    }


    private void trackWritingTab() {
        // Reports exposure of the writing tab; onTabClick calls it only for position 1.
        TrackUtils.sendHomeExposure("writingtabbutton", null);
    }


    private void onToEditClick(View v) {
        callback.onToEdit();
    }

    private void initChildren(int width, CutTabAdapter stringTabAdapter, IViewCallback callback) {
        // Order matters: the compose view goes in first, then the container, because indicator,
        // pager and button are all added into tabContainer and later children draw on top.
        addComposeView(width);

        initTabContainer();

        setupTabIndicator(stringTabAdapter);
        setupViewPager(stringTabAdapter, callback);
        // The button's right margin depends on whether the text tab exists.
        addDeepEditButton(stringTabAdapter.hasTextTab());

    }

    private void addDeepEditButton(boolean hasText) {
        deepEditButton = ViewFactory.createSingleLineTextView(getContext(), 0xFFFFFFFF, 12);
        deepEditButton.setText(R.string.cutedit_toedit);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.cutedit_text_tab_todeepedit, null);

        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // draws nothing for a drawable without bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        deepEditButton.setCompoundDrawablePadding(ThemeConstants.dimen3Dp);

        deepEditButton.setCompoundDrawables(drawable, null, null, null);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;

        // 16dp from the right edge when the text tab exists, 64dp when it doesn't.
        layoutParams.rightMargin = hasText ? ThemeConstants.dimen16Dp : ThemeConstants.dimen64Dp;
        layoutParams.topMargin = ThemeConstants.dimen18Dp;
        tabContainer.addView(deepEditButton, layoutParams);
        deepEditButton.setOnClickListener(this::onToEditClick);
    }

    private void initTitle() {
        CommonTitleView commonTitleView = new CommonTitleView(getContext());
        addView(commonTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen44Dp));
        commonTitleView.setRightText(ResourceUtils.getString(R.string.export));
        commonTitleView.setRightTextBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorAccent, ThemeConstants.dp2));
        commonTitleView.setRightTextColor(-1);
        // Back and right-text clicks reach callback through TitleActionListener.
        commonTitleView.setTitleListener(new TitleActionListener(this));
    }

    private void addComposeView(int width) {
        // Hands the compose view the callback stored in the constructor.
        composeView = new CutVideoComposeView(getContext(), width, callback);
        LayoutParams layoutParams =
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Starts below the 44dp title bar and is inset 24dp on each side.
        layoutParams.topMargin = ThemeConstants.dimen44Dp;
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeConstants.dp24;
        addView(composeView, layoutParams);

    }

    private void onTabClick(int position) {
        mViewPager.setCurrentItem(position);
        // Position 1 is the text tab when present, and the only tab whose click is tracked.
        if (position == 1) {
            trackWritingTab();
        }
    }

    /**
     * Changes only the compose view's display: starting playback here just clears the bubble.
     */
    void play() {
        composeView.clearBubble();
    }

    /**
     * Pausing shows the play icon; resume below shows the pause icon.
     */
    void pause() {
        composeView.showPlayIcon();
    }

    void resume() {
        composeView.showPauseIcon();
    }

    void release() {
        composeView.hideBorder();
    }

    void scrollBy(float dx, float dy) {
        // Moves the compose view's mask by the scroll deltas.
        composeView.adjustMask(dx, dy);

    }

    /**
     * progress is a 0–100 percentage and both times are in microseconds, as ProgressRunnable and
     * SeekToStartRunnable compute them.
     */
    void updateProgress(int progress, long currentTimeUs, long totoalTimeUs) {
        composeView.updateProgress(progress, currentTimeUs, totoalTimeUs);
    }

    void showSegment(Clip clipSegment) {

        composeView.setBubbleModel(clipSegment);

    }

    SurfaceView getSurfaceView() {

        return composeView.getSurfaceView();
    }

    void setCropRect(float left, float top, float right, float bottom) {
        composeView.highlightRegion(left, top, right, bottom);

    }

    void selectTab(int showFlag) {
        // A negative flag selects nothing and is ignored.
        if (showFlag >= 0) {
            mViewPager
                    .setCurrentItem(showFlag);
        }
    }

    void showText(String selectText) {
        composeView.setBubbleText(selectText);

    }

    /**
     * A single object serves as page listener, seek target, transform callback and segment
     * callback, plus the four screen-level actions below.
     */
    public static interface IViewCallback extends ViewPager.OnPageChangeListener, CutVideoComposeView.PlaybackListener,
            TransformTouchListener.TransformCallback, VideoSegmentCallback {
        void onExport();

        void onBack();

        void onToEdit();

        /**
         * Fired by TouchInterceptLayout on every touch-down inside the compose area.
         */
        void onComposeTouch();
    }
}

/** Keeps the tab indicator's highlight on the page the pager shows. */
class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final CutVideoEditView view;

    TabPageChangeListener(CutVideoEditView view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int position) {
        view.tabIndicator.setSelectedItem(position);
    }
}
