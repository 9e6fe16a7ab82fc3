/*
 * Builds the edit panel's pages from a template bean: a video tab in every case, plus a text tab
 * only when the bean has subtitle text. The adapter's items are the tabs' localized titles, and
 * tabKeys holds the matching keys in the same order so callers can find a page or position by key.
 */
package com.taobao.tixel.pibusiness.template.edit;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.select.base.segment.videosegment.VideoSegment;
import com.taobao.tixel.pibusiness.select.base.segment.videosegment.VideoSegmentCallback;
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean;
import com.taobao.tixel.pibusiness.template.edit.textsegment.TextSegmentPresenter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.piuikit.pageradapter.ResourceStrings;
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter;

class CutEditPagerAdapter extends TitleListPagerAdapter {

	private final String[] tabKeys;
	private VideoSegmentCallback videoListener;
	private TemplateDetailBean templateBean;

	CutEditPagerAdapter(VideoSegmentCallback videoListener, TemplateDetailBean templateBean) {
		this.videoListener = videoListener;
		this.templateBean = templateBean;
		// A null or empty text list leaves a single video tab, so position 1 exists only when text
		// is present.
		if (templateBean.mSubTextList != null && !templateBean.mSubTextList.isEmpty()) {
			this.tabKeys = new String[2];
			this.tabKeys[0] = "cutedit_video_tab";
			this.tabKeys[1] = "cutedit_text_tab";
		} else {
			this.tabKeys = new String[1];
			this.tabKeys[0] = "cutedit_video_tab";
		}
		int[] ids = new int[this.tabKeys.length];
		for (int i = 0; i < this.tabKeys.length; i++) {
			// Title ids follow tabKeys order, so item i and tabKeys[i] name the same tab.
			ids[i] = TabRegistry.tabs.get(tabKeys[i]).titleRes;
		}
		setItems(ResourceStrings.getStrings(ids));
	}

	public String[] getTabKeys() {
		return tabKeys;
	}

	@Override
	protected String getItemKey(Object item) {

		return mapTabKey((String) item);
	}


	@Override
	protected BasePresenter2 createItem(Context context, int position) {
		String tabText = (String) getItems().get(position);
		// The page type is chosen by comparing the item's title with the localized tab titles; any
		// other title throws.
		if (tabText.equals(ResourceUtils.getString(AppResources.StringRes2.cutedit_video_tab))) {
			VideoSegment segment = new VideoSegment(context, videoListener);
			segment.setData(templateBean.mSubVideoList);
			return segment;
		} else if (tabText.equals(ResourceUtils.getString(AppResources.StringRes2.cutedit_text_tab))) {
			TextSegmentPresenter textPresenter = new TextSegmentPresenter(context, videoListener);
			textPresenter.setData(templateBean.mSubTextList);
			return textPresenter;
		} else {
			throw new RuntimeException("position invalid");
		}
	}

	protected String mapTabKey(String item) {
		return item;
	}

	/**
	 * Linear search over tabKeys; an unknown key returns null, otherwise the page at the same
	 * position, e.g. "cutedit_text_tab" gives position 1 when both tabs exist.
	 */
	BasePresenter2 findPageByKey(String key) {
		int index = -1;
		for (int i = 0; i < tabKeys.length; i++) {
			if (TextUtils.equals(key, tabKeys[i])) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return null;
		} else {
			return getItemAt(index);
		}
	}

	/**
	 * Same search as findPageByKey but returns the position, or -1 when the key is absent, as the
	 * text key is for a video-only template.
	 */
	int indexOfTab(String tabKey) {
		int index = -1;
		for (int i = 0; i < tabKeys.length; i++) {
			if (TextUtils.equals(tabKey, tabKeys[i])) {
				index = i;
				break;
			}
		}
		return index;
	}
}
