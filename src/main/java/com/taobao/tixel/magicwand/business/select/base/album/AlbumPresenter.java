/*
 * Builds the album area as a pager of per-type tabs and routes outside events to the right tab.
 * The constructor makes the pager adapter from the callback's page titles and wraps it in an
 * AlbumView. It then listens for page changes, so each switch leaves the old tab's scope and
 * enters the new one. New media and selection updates go to the tab whose title matches the
 * media's type, while a folder change goes only to the tab on screen, tracked by mCurrentPos.
 */
package com.taobao.tixel.magicwand.business.select.base.album;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.magicwand.business.select.base.album.tab.AlbumTabPresenter;
import com.taobao.tixel.magicwand.business.select.base.model.bean.FolderBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;

/**
 * @Description 用于相册滑动VIEW
 **/
public class AlbumPresenter extends BasePresenter {

    private AlbumView mAlbumView;
    private AlbumPagerAdapter mAlbumPagerAdapter;

    /**
     * Index of the tab on screen; it starts at 0, the pager's first page, and changes only in
     * onPageSelected.
     */
    private int mCurrentPos = 0;

    public AlbumPresenter(Context context, IAlbumViewCallback callback) {
        super(context);
        initView(callback);
    }

    private void initView(IAlbumViewCallback callback){
        // The adapter must exist before the view, which sets it on its pager while being
        // constructed.
        mAlbumPagerAdapter = createPagerAdapter(callback);
        mAlbumView = new AlbumView(mContext, mAlbumPagerAdapter);
        mAlbumView.setPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old index is read before it is overwritten, so the tab being left gets its
                // exit call before the new one enters; selecting page 1 from page 0 exits tab 0,
                // then enters tab 1.
                int preIndex = mCurrentPos;
                ((AlbumTabPresenter)mAlbumPagerAdapter.getPresenter(preIndex)).performExitScope();
                mCurrentPos = position;
                ((AlbumTabPresenter)mAlbumPagerAdapter.getPresenter(mCurrentPos)).performEnterScope();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public View getView() {
        return mAlbumView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    /**
     * The pages are AlbumTabPresenters fed by the callback, so the pager needs no data source.
     */
    protected AlbumPagerAdapter createPagerAdapter(IAlbumViewCallback callback){
        return new AlbumPagerAdapter(callback.getAlbumPageTitles(), null) {
            @Override
            protected BasePresenter2 createPresenter(Context context, int pagerIndex) {
                // A lone picture page gets the picture type 1, as with both pages, not its pager position 0
                return new AlbumTabPresenter(context, getItems().get(pagerIndex).equals(R.string.album_picture) ? 1 : pagerIndex, callback);
            }
        };
    }

    // the pager position of the type's tab: video at 0 and image at 1, a lone tab at 0, -1 for no such tab
    private int getTabIndexByType(boolean isVideo) {
        return mAlbumPagerAdapter.getItems().indexOf(isVideo ? R.string.album_video : R.string.album_picture);
    }

    public void appendDataAtFront(LocalMediaShowBean data) {
        // The tab is chosen by the media's type, not by the visible tab, so a new video reaches
        // the video tab even while the picture tab is shown; if that tab has no presenter, nothing
        // happens.
        int targetPos = getTabIndexByType(data.isVideo());
        if (mAlbumPagerAdapter.getPresenter(targetPos) != null) {
            ((AlbumTabPresenter)mAlbumPagerAdapter.getPresenter(targetPos)).appendDataAtFront(data);
        }
    }

    public void notifySelect(LocalMediaShowBean data, int pos) {
        int targetPos = getTabIndexByType(data.isVideo());
        if (mAlbumPagerAdapter.getPresenter(targetPos) != null) {
            ((AlbumTabPresenter)mAlbumPagerAdapter.getPresenter(targetPos)).notifySelect(data.getFilePath(), pos);
        }
    }

    public void notifyRefreshData(FolderBean folderBean) {
        // Only the visible tab reloads with the new folder; any other tab keeps its current one.
        if (mAlbumPagerAdapter.getPresenter(mCurrentPos) != null) {
            ((AlbumTabPresenter) mAlbumPagerAdapter.getPresenter(mCurrentPos)).setFolder(folderBean);
        }
    }
}
