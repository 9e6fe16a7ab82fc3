/*
 * Pager adapter for the pick tabs. The constructor looks up each tab type's title resource in
 * TabPickIndicator.TAB_STYLES and hands the resolved strings to the base adapter. createPresenter
 * then builds the page for a position: a multi-choice album SelectPresenter, a LivePresenter
 * sharing the tab callback, or an EditTemplatePresenter.
 */
package com.taobao.tixel.magicwand.business.edit.select;

import android.content.Context;

import com.taobao.tixel.magicwand.business.edit.template.EditTemplatePresenter;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;
import com.taobao.tixel.magicwand.business.select.base.SelectPresenter;
import com.taobao.tixel.magicwand.business.select.base.tab.TabPickIndicator;
import com.taobao.tixel.magicwand.business.select.base.tab.TabPickView;
import com.taobao.tixel.magicwand.business.select.base.tab.live.LivePresenter;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.view.pageradapter.StringResources;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class BaseEditPickAdapter extends TitleListPagerAdapter {

	/**
	 * Tab callback handed to the album and live presenters, so their selection state reaches the
	 * owning presenter.
	 */
	protected TabPickView.IViewCallback viewCallback;

	// 0: local album, 1: live, 2: template
	protected static final int[] TAB_TYPES = {
			0,
			1,
			2,
	};

	public BaseEditPickAdapter(TabPickView.IViewCallback tabPickView) {
		viewCallback = tabPickView;
		// Titles come from the overridable getTabTypes, while createPresenter indexes TAB_TYPES
		// directly. With the default both read the same array, so position 1 gets type 1's title
		// and a LivePresenter.
		int[] tabTypes = getTabTypes();

		int[] titleIds = new int[tabTypes.length];
		for (int i = 0; i < tabTypes.length; i++) {
			titleIds[i] = TabPickIndicator.TAB_STYLES.get(tabTypes[i]).textRes;
		}

		setItems(StringResources.getStrings(titleIds));
	}

	public int[] getTabTypes() {
		return TAB_TYPES;
	}

	@Override
	protected String getTitle(Object item) {
		return formatTitle((String)item);
	}

	@Override
	protected BasePresenter2 createPresenter(Context context, int position) {
		int index = TAB_TYPES[position];

		switch (index) {
			case 0: {
				SelectPresenter presenter = new SelectPresenter(context, new SelectConfig().setShowAlbumTitle(false).setSupportMultiChoose(true));
				presenter.setTabController(viewCallback);
				// The album is refreshed at creation only when this config flag is on.
				if (QinpaiConfig.isOnekeyTemplateEntryShowNew()) {
					presenter.refreshAlbum();
				}
				return presenter;
			}
			case 1: {
				return new LivePresenter(context, viewCallback);
			}
			case 2: {
				return new EditTemplatePresenter(context);
			}
		}
		// Reached only for a type outside 0 to 2. With the default table, positions 0 to 2 return
		// above, and position 3 or more fails on the array index first.
		throw new RuntimeException("position invalid");
	}

	/**
	 * Hook for subclasses; the default returns the title unchanged.
	 */
	protected String formatTitle(String title) {
		return title;
	}
}
