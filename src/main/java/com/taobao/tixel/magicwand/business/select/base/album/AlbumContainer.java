/*
 * Presenter that builds a pager of album tabs from an AlbumDataSource and forwards media updates
 * to the tab controllers. Construction creates the AlbumPagerAdapter, wraps it in an
 * AlbumPagerLayout that getView returns, and installs an AlbumPageListener that keeps currentPos
 * in step with the visible page. Updates keyed by a media item go to the tab chosen by the item's
 * video flag, while bucket reloads go to whichever tab is current. Each update is dropped when the
 * adapter has no presenter at that index.
 */
package com.taobao.tixel.magicwand.business.select.base.album;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.select.base.album.tab.AlbumTabController;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class AlbumContainer extends BasePresenter2 {
    AlbumPagerAdapter pagerAdapter;
    private AlbumPagerLayout pagerLayout;
    /**
     * Index of the visible page, starting at page 0. AlbumPageListener reads and assigns this
     * package-private field directly.
     */
    int currentPos = 0;

    public AlbumContainer(Context context, AlbumDataSource items) {
        super(context);
        onSegmentSelected(items);
    }

    /**
     * Must run before getView is used, since pagerLayout stays null until it does.
     */
    private void onSegmentSelected(AlbumDataSource item) {
        pagerAdapter = createAdapter(item);
        pagerLayout = new AlbumPagerLayout(mContext, pagerAdapter);
        pagerLayout.setPageChangeListener(new AlbumPageListener(this));
    }

    /**
     * 视频位于第 0 页，图片位于第 1 页
     */
    private int tabIndexOf(boolean video) {
        if (video) {
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * The tab is picked by media type, not by currentPos, so a picture update while page 0 is
     * shown still goes to index 1. The position is passed through unchanged.
     */
    public void updateItemAt(LocalMediaShowBean localMediaBean, int position) {
        int index = tabIndexOf(localMediaBean.isVideo());
        if (pagerAdapter.getPresenter(index) != null) {
            ((AlbumTabController) pagerAdapter.getPresenter(index)).refreshItem(localMediaBean.getFilePath(), position);
        }

    }

    protected AlbumPagerAdapter createAdapter(AlbumDataSource dataSource) {
        return new AlbumPagerAdapter(dataSource.getTabTitles(), dataSource);
    }

    public void updateCurrentItem(MediaBucketBean mediaBucketBean) {
        if (pagerAdapter.getPresenter(currentPos) != null) {
            ((AlbumTabController) pagerAdapter.getPresenter(currentPos)).reloadWith(mediaBucketBean);
        }
    }

    public void refreshItem(LocalMediaShowBean localMediaBean) {
        int index = tabIndexOf(localMediaBean.isVideo());
        if (pagerAdapter.getPresenter(index) != null) {
            ((AlbumTabController) pagerAdapter.getPresenter(index)).replaceItem(localMediaBean);
        }
    }

    public int getCurrentPos() {
        return currentPos;
    }

    @Override
    public View getView() {
        return pagerLayout;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
