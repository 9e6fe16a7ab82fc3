/*
 * Presenter that owns the album tab pager. It builds the adapter from the data source's tab ids,
 * wraps it in an AlbumTabContainer, and installs a page listener that keeps currentPos up to date.
 * Incoming media, path labels and folder selections are routed to the presenter of the matching
 * tab. Scope enter and exit are forwarded to the tab at currentPos. setLimitedTab can lock
 * selection to one tab.
 */
package com.taobao.tixel.pibusiness.select.base.album;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pibusiness.select.base.album.tab.AlbumTabPresenter;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public class AlbumTabController extends BasePresenter2 {

    AlbumPagerAdapter pagerAdapter;
    private AlbumTabContainer tabContainer;

    /**
     * Written by AlbumPageChangeListener on each page selection; it starts at the first tab.
     */
    int currentPos = 0;

    public AlbumTabController(Context context, AlbumDataSource dataSource) {
        super(context);
        setupTabs(dataSource);
    }

    private void setupTabs(AlbumDataSource dataSource) {
        pagerAdapter = createAdapter(dataSource);
        tabContainer = new AlbumTabContainer(mContext, pagerAdapter);

        tabContainer.setPageChangeListener(new AlbumPageChangeListener(this));
    }

    private int tabIndexFor(boolean mediaType) {
        // With one tab, all media goes to index 0 whatever its type.
        if (pagerAdapter.getItems().size() == 1) {
            return 0;
        }

        // Example: with two tabs, a video maps to 0 and a picture maps to 1, which matches the tab
        // order that the exposure tracking assumes.
        if (mediaType) {
            return 0;
        } else {
            return 1;
        }
    }

    public void addMediaPath(LocalMediaShowBean data, int pos) {

        int tabIndex = tabIndexFor(data.isVideo());

        // Skipped when the adapter has no presenter at that index.
        if (pagerAdapter.getItemAt(tabIndex) != null) {
            ((AlbumTabPresenter) pagerAdapter.getItemAt(tabIndex)).setItemLabel(data.getFilePath(), pos);
        }
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // Guarded because the adapter is built in the constructor and could still be null if a
        // scope callback came first.
        if (pagerAdapter != null) {
            pagerAdapter.enterTab(currentPos);
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (pagerAdapter != null) {
            pagerAdapter.exitTab(currentPos);
        }
    }


    protected AlbumPagerAdapter createAdapter(AlbumDataSource dataSource) {
        // Tab ids come from the data source, so it decides how many tabs exist and in what order.
        List<Integer> tabIds = dataSource.getTabIds();

        return new AlbumPagerAdapter(tabIds, dataSource);

    }

    public void updateSelection(MediaFolder data) {
        // The folder is loaded only into the tab currently shown, not into the other tabs.
        if (pagerAdapter.getItemAt(currentPos) != null) {
            ((AlbumTabPresenter) pagerAdapter.getItemAt(currentPos)).loadAlbum(data);
        }
    }

    public void updateMedia(LocalMediaShowBean media) {
        int tabIndex = tabIndexFor(media.isVideo());
        if (pagerAdapter.getItemAt(tabIndex) != null) {
            ((AlbumTabPresenter) pagerAdapter.getItemAt(tabIndex)).addItem(media);
        }
    }

    public int getCurrentPos() {
        return currentPos;
    }

    @Override
    public View getView() {
        return tabContainer;
    }

    public void setScrollEnabled(boolean enableScroll) {
        tabContainer.setScrollEnabled(enableScroll);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    public void setLimitedTab(int defaultPager, String tips) {
        // The default tab is selected first, and then the interceptor blocks title clicks that
        // lead to any other tab.
        tabContainer.selectTab(defaultPager);
        tabContainer.setTabSelectInterceptor(new LimitedTabSelectListener(this, defaultPager, tips));
    }

}
