package com.taobao.tixel.magicwand.business.main.me;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.business.main.delegate.ISubTabNaviHandler;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

/**
 * The mine tab: the user header above the published, drafts and favorites pages. Only the page
 * in front is in scope while the tab is.
 */
public class MainMePresenter extends BasePresenter2 implements Refreshable, ViewPager.OnPageChangeListener,
        ISubTabNaviHandler {
    private final MePagerAdapter mAdapter = new MePagerAdapter();
    private final MainMeView mView;
    private int mCurrentIndex = 0;

    public MainMePresenter(Context context) {
        super(context);
        mView = new MainMeView(context, mAdapter, this);
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Shows the page with this title; an unknown title leaves the current page.
     */
    public void selectTab(String title) {
        int index = mAdapter.getItems().indexOf(title);
        if (index >= 0) {
            mView.setCurrentItem(index);
        }
    }

    /**
     * The old main screen names the page by its title (e.g. after a publish, "published").
     */
    @Override
    public void handleSubTabNavi(String title) {
        selectTab(title);
    }

    @Override
    public void handleSubTabNavi(int tabPos, int subTabPos) {
        if (subTabPos >= 0 && subTabPos < mAdapter.getCount()) {
            mView.setCurrentItem(subTabPos);
        }
    }

    @Override
    public void refreshTabs() {
        mView.refreshTabs();
        mAdapter.refreshTabs();
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        BasePresenter2 presenter = mAdapter.getPresenter(mCurrentIndex);
        if (presenter != null) {
            presenter.performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        BasePresenter2 presenter = mAdapter.getPresenter(mCurrentIndex);
        if (presenter != null) {
            presenter.performExitScope();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.destroyAll();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        BasePresenter2 previous = mAdapter.getPresenter(mCurrentIndex);
        if (previous != null) {
            previous.performExitScope();
        }
        mCurrentIndex = position;
        BasePresenter2 current = mAdapter.getPresenter(position);
        if (current != null) {
            current.performEnterScope();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
