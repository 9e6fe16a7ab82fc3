/*
 * Pager adapter whose page titles are string resource ids resolved to text. Its pages are
 * AlbumTabController instances that all share one AlbumDataSource.
 */
package com.taobao.tixel.magicwand.business.select.base.album;

import android.content.Context;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.album.tab.AlbumTabController;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public class AlbumPagerAdapter extends TitleListPagerAdapter {

    private final AlbumDataSource dataSource;
    private List<Integer> titles;

    public AlbumPagerAdapter(final List<Integer> titles, AlbumDataSource items) {
        super(titles);
        this.dataSource = items;
        this.titles = titles;
    }

    @Override
    protected String getTitle(Object o) {
        // Titles arrive as the Integer resource ids passed to the constructor.
        return getTitleByRes((Integer) o);
    }

    protected String getTitleByRes(Integer key) {
        return ResourceUtils.getString(key.intValue());
    }

    @Override
    protected BasePresenter2 createPresenter(Context context, int pagerIndex) {
        return createTab(context, pagerIndex);
    }

    protected AlbumTabController createTab(Context context, int pagerIndex) {
        // A lone picture title still yields a tab built with index 1, matching the picture slot
        // AlbumContainer uses, even though it sits at pager page 0. In every other case the pager
        // index is passed unchanged.
        if (titles.size() == 1 && titles.get(0) == R.string.album_picture) {
            return new AlbumTabController(context, 1, dataSource);
        }
        return new AlbumTabController(context, pagerIndex, dataSource);
    }
}
