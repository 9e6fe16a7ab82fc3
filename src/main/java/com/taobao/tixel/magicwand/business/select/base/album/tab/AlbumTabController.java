/*
 * Runs one album tab: it picks a loader for the media type, builds the adapter and view on that
 * loader, and after onCreate asks for storage permission before loading. Results come back through
 * onDataLoaded, which clears the host's selection and moves the view from loading to either empty
 * or content. Selection events from the adapter, and the limits it asks for, go to the
 * AlbumDataSource host.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.select.base.MediaSelectCallback;
import com.taobao.tixel.magicwand.business.select.base.album.AlbumDataSource;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.magicwand.common.utils.PermissionHelper;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public class AlbumTabController extends BasePresenter2 implements AlbumTabLoader.DataListener, MediaSelectCallback {

    private AlbumTabView view;
    private AlbumTabRecyclerAdapter adapter;
    private AlbumTabLoader presenter;
    private final AlbumDataSource albumHost;

    public AlbumTabController(@NonNull Context context, int mediaType, @NonNull AlbumDataSource albumHost) {
        super(context);
        // albumHost must be set before the loader is made, and the loader before initView, because
        // the adapter is built on the loader.
        this.albumHost = albumHost;
        createPresenter(mediaType);
        initView();
    }

    private void requestLoad() {
        // The context must be an Activity or this cast throws; loadAndShow is handed over as the
        // permission callback.
        PermissionHelper.requestStoragePermission((Activity) mContext, this::loadAndShow);
    }

    private void loadAndShow() {
        // load data
        presenter.loadData();
        view.showLoading();
    }

    private void initView() {
        adapter = new AlbumTabRecyclerAdapter(this.presenter, this);
        view = new AlbumTabView(mContext, adapter);
    }

    private void createPresenter(int mediaType) {
        AlbumTabLoader localPresenter;
        // 0 gives the video loader and 1 the image loader; any other value throws, so a bad type
        // fails in the constructor.
        switch (mediaType) {
            case 0: // video
                localPresenter = new LocalVideoTab(this, albumHost);
                break;
            case 1: // image
                localPresenter = new ImageAlbumTabLoader(this, albumHost);
                break;
            default:
                throw new RuntimeException("media type invalid " + mediaType);
        }
        presenter = localPresenter;
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
    }

    @Override
    public boolean isAlbumSwitchable() {
        return albumHost.isMultiSelect();
    }

    @Override
    public long getMinDurationMs() {
        return albumHost.getDurationLimit();
    }

    @Override
    public boolean isFilterEnabled() {
        return albumHost.canSelectMore();
    }

    public void refreshItem(String currentPath, int selectPosition) {
        adapter.updateSelectCount(currentPath, selectPosition);
    }

    @Override
    public int getMaxSelectCount() {
        return albumHost.getSelectedCount();
    }

    @Override
    public void onDataLoaded(List<LocalMediaShowBean> dataList) {
        albumHost.clearSelection();
        int currentCount = adapter.getItemCount();
        // With no rows in the adapter, the empty state is shown and showContent is skipped.
        if (currentCount <= 0) {
            view.showEmpty();
            return;
        }
        view.showContent();
        int loadCount = dataList.size();
        // Equal counts rebind every row; otherwise the loaded rows are taken as appended at the
        // end, e.g. 30 rows with 10 loaded gives notifyItemRangeInserted(20, 10).
        if (currentCount == loadCount) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(adapter.getItemCount() - loadCount, loadCount);
        }

    }

    public void reloadWith(MediaBucketBean selectBucketBean) {
        // The loading state stays until onDataLoaded sets empty or content.
        presenter.setFilter(selectBucketBean);
        view.showLoading();
    }

    @Override
    public void onMediaSelected(LocalMediaShowBean localMediaShowBean) {
        albumHost.selectItem(localMediaShowBean);
    }

    @Override
    public void onMediaDeselected(LocalMediaShowBean localMediaShowBean) {
        albumHost.deselectItem(localMediaShowBean);
    }

    public void replaceItem(@NonNull LocalMediaShowBean selectCaptureBean) {
        // Adding at the front shifts every other row down one place, so the whole set is
        // refreshed.
        presenter.addFirst(selectCaptureBean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loading begins only after the base onCreate has run.
        requestLoad();
    }
}
