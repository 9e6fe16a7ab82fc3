/*
 * Drives one album tab: it builds the video or image data source, the grid adapter and
 * AlbumTabView, and decides when to load. On entering scope it checks storage permission, and once
 * permission is there LoadDataRunnable shows loading, refreshes the album model and asks the data
 * source for data. When a batch arrives, onDataChanged picks the empty or content view and
 * notifies the adapter. Selection callbacks from the adapter are passed on to the shared
 * AlbumDataSource.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.tixel.pibusiness.common.utils.PermissionUtils;
import com.taobao.tixel.pibusiness.select.base.SelectListener;
import com.taobao.tixel.pibusiness.select.base.album.AlbumDataSource;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

/**
 * 展示相册中的 video 或者 Image
 */
public class AlbumTabPresenter extends BasePresenter2 implements AlbumTabDataSource.DataChangeListener,
    SelectListener {
    /**
     * Set by PositionEventHandler when the user goes to app settings, so the next onEnterScope
     * runs the permission check again.
     */
    boolean pendingPermissionCheck = false;
    private boolean firstLoad = true;
    boolean loaded = false;
    private AlbumTabRecyclerAdapter adapter;
    AlbumTabView albumView;
    AlbumTabDataSource mediaLoader;
    final AlbumDataSource albumModel;

    public AlbumTabPresenter(Context context,
                             int mediaType,
                             AlbumDataSource albumModel) {
        super(context);
        this.albumModel = albumModel;
        // The loader must exist before initView, because the adapter is built around it.
        createMediaLoader(mediaType);
        initView();
    }

    private void requestPermissionAndLoad() {
        // Once LoadDataRunnable has run, later calls do nothing; a new album goes through
        // loadAlbum.
        if (loaded) {
            return;
        }
        Runnable callback = new LoadDataRunnable(this);
        if (PermissionUtils.hasPermissionSetOne(mContext)) {
            callback.run();
        } else {
            // The context must be an Activity here or the cast throws; if permission is denied,
            // the no-permission view is shown.
            PermissionUtils.requestStoragePermission(
                (Activity) mContext,
                callback,
                () -> showNoPermissionView()
            );
        }
    }

    private void showNoPermissionView() {
        albumView.showNoPermission();
    }

    private void initView() {
        adapter = new AlbumTabRecyclerAdapter(mediaLoader, this);
        albumView = new AlbumTabView(
            mContext,
            adapter,
            new PositionEventHandler(this)
        );
    }

    // 0: 视频, 1: 图片
    private void createMediaLoader(int mediaType) {
        // Any value other than 0 or 1 throws, so the tab is never built without a loader.
        if (mediaType == 0) {
            mediaLoader = new VideoAlbumDataSource(this, this.albumModel);
        } else if (mediaType == 1) {
            mediaLoader = new ImageAlbumDataSource(this, this.albumModel);
        } else {
            throw new RuntimeException("media type invalid " + mediaType);
        }
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // Loads on the first entry, after a trip to settings, or whenever permission is already
        // granted; requestPermissionAndLoad still returns early once loaded.
        if (pendingPermissionCheck || firstLoad || PermissionUtils.hasPermissionSetOne(mContext)) {
            pendingPermissionCheck = false;
            firstLoad = false;
            requestPermissionAndLoad();
        }
    }

    @Override
    public boolean isMultiSelect() {
        return albumModel.hasMore();
    }

    @Override
    public long getMinDurationMs() {
        return albumModel.getLastLoadTime();
    }

    public void setItemLabel(String str, int index) {
        adapter.updateSelectCount(str, index);
    }

    @Override
    public void onItemSelected(int position, LocalMediaShowBean bean) {
        albumModel.insertMedia(position, bean);
    }

    @Override
    public int getSelectedCount() {
        return albumModel.getMediaCount();
    }

    @Override
    public void onDataChanged(List<LocalMediaShowBean> data) {
        albumModel.reloadMedia();
        // The data source has already appended the batch, so itemCount includes it. When the count
        // equals the batch size, the batch is the whole list and everything is refreshed.
        // Otherwise only the tail is inserted: 60 old items plus 30 new give itemCount 90, and 30
        // items are inserted from position 60.
        int itemCount = adapter.getItemCount();
        if (itemCount <= 0) {
            albumView.showEmpty();
        } else {
            albumView.showContent();
            int newItemCount = data.size();
            if (itemCount == newItemCount) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(adapter.getItemCount() - newItemCount,
                    newItemCount);
            }
        }
    }

    @Override
    public void removeItem(LocalMediaShowBean bean) {
        albumModel.addMedia(bean);
    }

    public void loadAlbum(MediaFolder album) {
        // setAlbum starts the load at once; the loading view stays until onDataChanged switches to
        // empty or content.
        mediaLoader.setAlbum(album);
        albumView.showLoading();
    }

    public void addItem(LocalMediaShowBean item) {
        // The item goes in at index 0 and shifts every position, so the whole adapter is
        // refreshed.
        mediaLoader.addFirstItem(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return albumView;
    }
}
