/*
 * Builds the edit screen inside a frame: a 44dp title bar with back icon and export button, the
 * video compose view filling the rest, and a bottom panel of fixed PANEL_HEIGHT holding the tab
 * row and a view pager. One IViewCallback receives page changes, video segment events, playback
 * actions, video touches and export. Pager and tab row stay in step both ways: a tab click sets
 * the pager page, and page selection restyles the tabs. The remaining methods forward playback
 * state to the compose view.
 */
package com.taobao.tixel.pibusiness.template.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.select.base.segment.videosegment.VideoSegmentCallback;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.piuikit.common.CommonTitleView;
import com.taobao.tixel.piuikit.common.CommonViewPager;

class TemplateVideoEditView extends FrameLayout {

	/**
	 * Converted from 187dp with the application context when the class loads, and also used as the
	 * compose view's bottom offset so the video fits above the panel.
	 */
	public static final int PANEL_HEIGHT = ScreenUtil.dip2px(AppHolder.INSTANCE.getApplication(), 187);
	CutEditTabIndicator tabIndicator;
	private CutVideoComposeView composeView;
	private LinearLayout panelLayout;
	private ViewPager mViewPager;
	private IViewCallback callback;

	public interface IViewCallback extends ViewPager.OnPageChangeListener,
			VideoSegmentCallback, CutVideoComposeView.PlaybackCallback {

		void onVideoTouched();

		void onExport();
	}

	public TemplateVideoEditView(@NonNull Context context, int ratio, CutEditPagerAdapter templateDetailAdapter, IViewCallback listener) {
		super(context);
		// Assigned before setup because setupComposeView reads this field.
		this.callback = listener;
		setup(ratio, templateDetailAdapter, listener);
	}

	private void setup(int ratio, CutEditPagerAdapter templateDetailAdapter, IViewCallback listener) {
		setupTitle();
		init(ratio, templateDetailAdapter, listener);
	}

	private void setupPager(PagerAdapter adapter, ViewPager.OnPageChangeListener pager) {

		View divider = new View(getContext());
		divider.setBackgroundColor(UiStyles.colorHex1AD8D8D8);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		params.bottomMargin = UiStyles.dimen10dp;
		panelLayout.addView(divider, params);

		mViewPager = new CommonViewPager(getContext(), false);
		mViewPager.setId(View.generateViewId());
		mViewPager.setAdapter(adapter);
		mViewPager.addOnPageChangeListener(pager);
		// An offscreen limit equal to the page count keeps every page alive once created, so
		// switching tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(adapter.getCount());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab highlight in step with both swipes and programmatic page changes.
				tabIndicator.setSelectedItem(position);
			}
		});

		LinearLayout.LayoutParams pagerLps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen68dp);
		panelLayout.addView(mViewPager, pagerLps);
	}

	private void setupTabs(CutEditPagerAdapter subPagerAdapter) {
		String[] tabKeys = subPagerAdapter.getTabKeys();

		tabIndicator = new CutEditTabIndicator(getContext(), this::onTabClick);
		tabIndicator.setTabs(tabKeys);
		LinearLayout.LayoutParams tabLps = new LinearLayout.LayoutParams(
				UiStyles.screenWidth * (subPagerAdapter.getCount()) / (subPagerAdapter.getCount() + 1),
				UiStyles.dimen54dp);
		tabLps.gravity = Gravity.CENTER_HORIZONTAL;
		panelLayout.addView(tabIndicator, tabLps);

		View divider2 = new View(getContext());
		divider2.setBackgroundColor(UiStyles.colorHex363636);
		panelLayout.addView(divider2, ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen0_5dp);
	}

	private void setupTitle() {
		initTitle();
	}

	private void setupPanel() {
		createPanel();
	}

	private void createPanel() {
		panelLayout = new LinearLayout(getContext());
		panelLayout.setOrientation(LinearLayout.VERTICAL);
		panelLayout.setBackgroundDrawable(DrawableFactory.createSolidRoundedGradient(Color.BLACK, UiStyles.dimen10dp));
		LayoutParams panelParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				PANEL_HEIGHT);
		// Pinned to the bottom and added after the compose view, so it draws over the compose
		// view's lower part.
		panelParams.gravity = Gravity.BOTTOM;
		addView(panelLayout, panelParams);
	}

	private void trackWritingTabClick() {
		TrackUtils.sendHomeExposure("writingtabbutton", null);
	}

	private void init(int ratio, CutEditPagerAdapter adapter, IViewCallback listener) {

		// The compose view goes in before the panel so the panel is drawn on top, and tabs go into
		// the panel before the pager so they sit above it.
		setupComposeView(ratio);
		setupPanel();
		setupTabs(adapter);
		setupPager(adapter, listener);
	}

	private void onExportClicked(View view) {
		callback.onExport();
	}

	private void initTitle() {
		CommonTitleView commonTitleView = new CommonTitleView(getContext());
		addView(commonTitleView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen44dp
		));
		// The title reuses the video tab's string.
		commonTitleView.setTitleText(ResourceUtils.getString(AppResources.StringRes2.cutedit_video_tab));
		commonTitleView.setBackgroundColor(Color.BLACK);
		commonTitleView.setLeftIcon(AppResources.DrawableRes2.icon_qp_white_back);
		commonTitleView.setTextColor(Color.WHITE);
		commonTitleView.setRightTextColor(Color.WHITE);
		String rightText = getResources().getString(AppResources.StringRes2.export);
		commonTitleView.setRightText(rightText);
		commonTitleView.setRightTextBackground(DrawableFactory.createSolidRoundedGradient(
				ConfigRegistry.instance.getConfig().getThemeColor(), UiStyles.dp20));
		commonTitleView.setRightTextListener(this::onExportClicked);
	}

	private void setupComposeView(int ratio) {
		composeView = new CutVideoComposeView(getContext(), ratio, PANEL_HEIGHT, callback);
		composeView.setBackgroundColor(Color.BLACK);

		composeView.setPadding(UiStyles.dp24, 0, UiStyles.dp24, 0);

		FrameLayout.LayoutParams composeLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		composeLp.gravity = Gravity.CENTER_HORIZONTAL;
		// Top margin equals the title bar height, so the compose view starts just below it.
		composeLp.topMargin = UiStyles.dimen44dp;
		addView(composeView, composeLp);
	}

	private void onTabClick(int index) {
		mViewPager.setCurrentItem(index);
		// Index 1 is the text tab when it exists, so only its clicks are tracked; video-only
		// templates have no index 1.
		if (index == 1) {
			trackWritingTabClick();
		}
	}

	void clearPlayState() {
		composeView.clearPlayState();
	}

	void showPlayIcon() {
		composeView.showPlayIcon();
	}

	void showPauseIcon() {
		composeView.showPauseIcon();
	}

	void updateProgress(int progress, long currentPosition, long duration) {
		composeView.updateProgress(progress, currentPosition, duration);
	}

	void bindModel(BaseClip data) {
		composeView.bindModel(data);
	}

	SurfaceView getSurfaceView() {
		return composeView.getSurfaceView();
	}

	void selectTab(int tab) {
		// A negative index, such as -1 from indexOfTab for a missing key, is ignored.
		if (tab >= 0) {
			mViewPager.setCurrentItem(tab);
		}
	}

	void setSource(String path) {
		composeView.setSource(path);
	}
}
