/*
 * Runs one album tab: it picks the video or image model by media type, builds a grid adapter that
 * reads from that model, and wraps the adapter in a tab view. Loading starts in onCreate through a
 * storage permission request, and setFolder reloads for a new folder; either way the view shows
 * loading until the model reports back through onLoaded. Grid events go out to the screen through
 * the IAlbumViewCallback, and the screen pushes new media and selection counts back in.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pifoundation.arch.BasePresenter;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.select.base.IVideoSelectCallback;
import com.taobao.tixel.magicwand.business.select.base.MediaSelectCallback;
import com.taobao.tixel.magicwand.business.select.base.album.IAlbumViewCallback;
import com.taobao.tixel.magicwand.business.select.base.model.bean.FolderBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.util.permission.PermissionHelper;

import java.util.List;

/**
 * @Description 相册页数据类, presenter持有model 和adapter
 **/
public class AlbumTabPresenter extends BasePresenter implements IVideoSelectCallback, MediaSelectCallback,
        AlbumBaseTabModel.IAlbumTabModelCallBack {

    private final IAlbumViewCallback mAlbumCallback;

    private AlbumTabView mView;

    private AlbumTabRecyclerAdapter mAlbumAdapter;

    private AlbumBaseTabModel mAlbumTabModel;

    public AlbumTabPresenter(Context context, int mediaType, IAlbumViewCallback callback) {
        super(context);
        this.mAlbumCallback = callback;
        // The model has to exist before initView, because the adapter is built on it.
        initModel(mediaType);
        initView();
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
    }

    public void setFolder(FolderBean folderBean) {
        mAlbumTabModel.updateFolder(folderBean);
        mView.showLoading();
    }

    private void requestData() {
        PermissionHelper.requestStorage(
                (Activity) mContext,
                () -> {
                    // Loading starts only from this callback passed to PermissionHelper, so the
                    // tab stays unloaded until it runs.
                    mAlbumTabModel.loadData();
                    mView.showLoading();
                },
                MagicWandApplication.getContext().getString(R.string.select_video_permission_fail));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestData();
    }

    public void appendDataAtFront(LocalMediaShowBean data) {
        // The item goes in at index 0, so every position shifts and the whole grid is redrawn.
        mAlbumTabModel.insertMediaToFirst(data);
        mAlbumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPreviewButtonClick(LocalMediaShowBean data) {
        mAlbumCallback.onAlbumItemPreviewClick(data);
    }

    @Override
    public void setSelectedVideo(LocalMediaShowBean data) {
        mAlbumCallback.onAlbumItemClick(data);
    }

    @Override
    public int getSelectViewMode() {
        return mAlbumCallback.getAlbumItemSelectMode();
    }

    /*
     * The album grid's callbacks, in this page's terms: a tap on an item goes to the screen as a
     * selection toggle (onAlbumItemClick), its fullscreen button as a preview request
     * (onAlbumItemPreviewClick), and the select mode decides the item badge.
     */
    @Override
    public boolean isAlbumSwitchable() {
        return true;
    }

    @Override
    public long getMinDurationMs() {
        return 0;
    }

    @Override
    public boolean isFilterEnabled() {
        return true;
    }

    @Override
    public int getMaxSelectCount() {
        return getSelectViewMode();
    }

    @Override
    public void onMediaSelected(LocalMediaShowBean bean) {
        setSelectedVideo(bean);
    }

    @Override
    public void onMediaDeselected(LocalMediaShowBean bean) {
        onPreviewButtonClick(bean);
    }

    public void notifySelect(String filePath, int adapterPos) {
        mAlbumAdapter.updateSelectCount(filePath, adapterPos);
    }

    @Override
    public void onLoaded(List<LocalMediaShowBean> loadedList) {
        int totalCount = mAlbumAdapter.getItemCount();
        // When the grid has no items after a load, the empty state is shown and the adapter is not
        // notified.
        if (totalCount <= 0) {
            mView.showEmpty();
            return;
        } else {
            mView.showContent();
        }
        int loadCount = loadedList.size();
        // If the whole list is the page just loaded, as on a first load or a folder restart, the
        // grid is fully redrawn; otherwise the page was appended at the tail. With 54 items after
        // a page of 36, positions 18 to 53 are inserted.
        if (totalCount == loadCount) {
            mAlbumAdapter.notifyDataSetChanged();
        } else {
            mAlbumAdapter.notifyItemRangeInserted(mAlbumAdapter.getItemCount() - loadCount, loadCount);
        }
    }

    private void initView() {
        mAlbumAdapter = new AlbumTabRecyclerAdapter(mAlbumTabModel, this);
        mView = new AlbumTabView(mContext, mAlbumAdapter);
    }

    // media type 0 is video, 1 is image
    private void initModel(int mediaType) {
        switch (mediaType) {
            case 0:
                mAlbumTabModel = new AlbumVideoTabModel(this, mAlbumCallback);
                break;
            case 1:
                mAlbumTabModel = new AlbumImageTabModel(this, mAlbumCallback);
                break;
            default:
                // Any type other than 0 or 1 fails in the constructor, before the view is built.
                throw new RuntimeException("media type invalid " + mediaType);
        }
    }
}
