/*
 * Pager adapter that creates one AlbumTabPresenter per tab id, shares one data source among them,
 * and keeps them in a list. The controller uses that list to forward enter and exit scope to the
 * tab at a given position.
 */
package com.taobao.tixel.pibusiness.select.base.album;

import android.content.Context;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.select.base.album.tab.AlbumTabPresenter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumPagerAdapter extends TitleListPagerAdapter {
    private final AlbumDataSource dataSource;
    private List<AlbumTabPresenter> tabs;
    /**
     * Also passed to the superclass; it is kept here so that createTab can check for the
     * single-tab case.
     */
    private List<Integer> tabIds;

    public AlbumPagerAdapter(List<Integer> tabIds, AlbumDataSource dataSource) {
        super(tabIds);

        tabs = new ArrayList<>();
        this.dataSource = dataSource;
        this.tabIds=tabIds;
    }


    protected AlbumTabPresenter createTab(Context context, int pos) {
        AlbumTabPresenter presenter;
        // a lone picture tab still uses the picture tab type
        if(tabIds.size()==1 && tabIds.get(0)==AppResources.StringRes2.album_picture){
            presenter = new AlbumTabPresenter(context, 1, dataSource);
        }else{
            presenter = new AlbumTabPresenter(context, pos, dataSource);
        }
        // Presenters are appended in creation order, and enterTab and exitTab index this list by
        // position.
        tabs.add(presenter);
        return presenter;
    }

    @Override
    protected String getItemKey(Object item) {
        // Items are the tab string resource ids, so each tab is keyed by its resolved title text.
        return getTabTitle((Integer) item);
    }

    protected String getTabTitle(Integer id) {
        return ResourceUtils.getString(id);
    }

    @Override
    protected BasePresenter2 createItem(Context context, int position) {
        return createTab(context, position);
    }

    public void enterTab(int currentPos) {
        // The bounds check skips positions whose presenter has not been added to the list yet, so
        // this call does nothing instead of throwing.
        if (currentPos < tabs.size()) {
            tabs.get(currentPos).performEnterScope();
        }
    }

    public void exitTab(int currentPos) {
        if (currentPos < tabs.size()) {
            tabs.get(currentPos).performExitScope();
        }
    }
}
