package com.taobao.tixel.magicwand.common.tabviewpager;

import android.content.Context;

import com.taobao.tixel.magicwand.common.view.pageradapter.PositionProvider;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

/**
 * The pages of a tab presenter: one child presenter per tab item, titled and built by the tab
 * presenter.
 */
public final class PresenterAdapter<T> extends TitleListPagerAdapter<T, BasePresenter2> {
    final TabViewPagerPresenter<T> host;

    PresenterAdapter(TabViewPagerPresenter<T> host, PositionProvider positionProvider) {
        super(positionProvider);
        this.host = host;
    }

    /** The tab items, in page order. */
    public List<T> getTitleList() {
        return getItems();
    }

    @Override
    protected String getTitle(T item) {
        return host.getTabTitle(item);
    }

    @Override
    protected BasePresenter2 createPresenter(Context context, int position) {
        try {
            return host.createPresenter(context, position, getItem(position));
        } catch (Throwable e) {
            throw new IllegalStateException("tab page " + position, e);
        }
    }
}
