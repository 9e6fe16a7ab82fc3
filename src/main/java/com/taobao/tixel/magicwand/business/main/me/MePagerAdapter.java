/*
 * Pager adapter for the three "me" tabs. The TAB_TITLES string resource ids serve as the tab
 * titles and as keys that choose each position's presenter. Callers look tabs up by resource id
 * through getIndex, which keeps them independent of tab order.
 */
package com.taobao.tixel.magicwand.business.main.me;

import android.content.Context;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.me.draft.DraftPresenter;
import com.taobao.tixel.magicwand.business.main.me.favorite.FavoriteTabAdapter;
import com.taobao.tixel.magicwand.business.main.me.works.MainMeWorksPresenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.StringResources;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

class MePagerAdapter extends TitleListPagerAdapter {
	private final static int[] TAB_TITLES = new int[] {
		R.string.me_published,
		R.string.me_draft,
		R.string.me_favorite,
	};

	MePagerAdapter() {
		super();

		setItems(StringResources.getStrings(TAB_TITLES));
	}

	/**
	 * Returns -1 for an id that is not in TAB_TITLES.
	 */
	private int getIndex(int target) {
		for (int i = 0; i < TAB_TITLES.length; ++i) {
			if (TAB_TITLES[i] == target) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Presenters that are not Refreshable are skipped, and so are null ones, because instanceof is
	 * false for null.
	 */
	void refreshTabs() {
		for (int i = 0; i < TAB_TITLES.length; ++i) {
			BasePresenter2 fragment = getPresenter(i);
			if (fragment instanceof Refreshable) {
				((Refreshable) fragment).refreshTabs();
			}
		}
	}

	DraftPresenter getDraftFragment() {
		return (DraftPresenter) getPresenter(getIndex(R.string.me_draft));
	}

	public boolean hasDrafts() {
		// Returns whatever the draft presenter's handleBack(1) returns.
		return getDraftFragment().handleBack(1);
	}

	@Override
	protected String getTitle(Object object) {
		// The items are the Strings passed to setItems, so the cast holds.
		return toTitle((String)object);
	}

	@Override
	protected BasePresenter2 createPresenter(Context context, int position) {
		BasePresenter2 fragment;

		// An out-of-range position yields null. The default branch below is never reached, since
		// each of the three ids has a case.
		if (position < 0 || position >= TAB_TITLES.length) {
			return null;
		}

		switch (TAB_TITLES[position]) {
			case R.string.me_published:
				fragment = new MainMeWorksPresenter(context);
				break;
			case R.string.me_draft:
				fragment = new DraftPresenter(context);
				break;
			case R.string.me_favorite:
				fragment = new FavoriteTabAdapter(context);
				break;
			default:
				throw new RuntimeException("position invalid");
		}

		return fragment;
	}

	/**
	 * Returns the text unchanged. It is a protected hook that subclasses can override.
	 */
	protected String toTitle(String text) {
		return text;
	}

}
