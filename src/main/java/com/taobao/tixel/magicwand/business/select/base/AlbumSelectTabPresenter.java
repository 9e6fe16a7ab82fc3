/*
 * Runs one tab of the local media picker. It requests storage permission, loads folders of videos
 * or pictures through LocalVideoModel, and fills a PickAlbumLocalAdapter shown in an
 * AlbumSelectTabView. The view moves from loading to content or empty as results come in. The
 * first batch becomes the folder list; later batches are merged in by folder name, and items for
 * the folder on screen are appended to the adapter. Clicks, preview requests and the badge mode
 * are passed to the IAlbumViewCallback, which uses the notify and insert methods to push selection
 * changes back into the adapter.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.select.data.LocalMediaFolder;
import com.taobao.tixel.magicwand.business.select.data.LocalMediaShowBean;
import com.taobao.tixel.util.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地媒体选择Tab的Presenter
 */
public class AlbumSelectTabPresenter extends BasePresenter implements IVideoSelectCallback,
        LocalVideoModel.DataCallback {

    public List<LocalMediaFolder> mFolderList;
    public LocalMediaFolder mCurrentFolder;

    public AlbumSelectTabView mView;

    public PickAlbumLocalAdapter mAlbumAdapter;

    /**
     * 0 means the video tab; any other value loads pictures (see onCreate).
     */
    public int mMediaType = 0;
    public IAlbumViewCallback mAlbumCallback;

    public AlbumSelectTabPresenter(Context context, int type, IAlbumViewCallback albumCallback) {
        super(context);
        this.mAlbumCallback = albumCallback;
        this.mMediaType = type;
        // The adapter and view are built during construction, so getView returns a view even
        // before onCreate runs.
        initView();
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The loading view stays up until onLoadSuccess swaps it for content or the empty view.
        mView.showLoading();
        PermissionHelper.requestStorage((Activity) mContext, new Runnable() {
            @Override
            public void run() {
                // The method reference sends the model's results to onLoadSuccess, which handles
                // both a first batch and later ones.
                LocalVideoModel model = new LocalVideoModel(mContext, AlbumSelectTabPresenter.this::onLoadSuccess);
                // 第一个Tab加载视频，其余加载图片
                model.loadData(mMediaType == 0 ? 2 : 1);
            }
        }, MagicWandApplication.getContext().getString(R.string.select_video_permission_fail));
    }

    @Override
    public void onLoadSuccess(List<LocalMediaFolder> allMediaList) {
        // A first batch that is null or empty shows the empty view. If the batch was null,
        // mFolderList stays null, so the next batch is treated as the first again.
        if (mFolderList == null) {
            mFolderList = allMediaList;
            if (allMediaList != null && !allMediaList.isEmpty()) {
                mCurrentFolder = mFolderList.get(0);
                selectFolder(mCurrentFolder);
            } else {
                mView.showEmpty();
            }
        } else {
            // For example, say the list holds a "Camera" folder and a new batch brings "Camera"
            // with 5 items plus "Screenshots". The 5 items join the existing Camera folder, and
            // the adapter too if Camera is on screen. Screenshots is added as a new folder.
            Map<String, LocalMediaFolder> currentFoldersMap = new HashMap<>();
            for (LocalMediaFolder folder : mFolderList) {
                currentFoldersMap.put(folder.getName(), folder);
            }
            for (LocalMediaFolder folder : allMediaList) {
                if (currentFoldersMap.containsKey(folder.getName())) {
                    LocalMediaFolder currentFolder = currentFoldersMap.get(folder.getName());
                    // The stored folder's media list grows before the adapter is updated, so a
                    // later selectFolder shows both batches.
                    currentFolder.getMedias().addAll(folder.getMedias());
                    appendToCurrentFolder(folder, currentFolder);
                } else {
                    mFolderList.add(folder);
                }
            }
            // This covers a first batch that was empty followed by a later batch that brings
            // folders.
            if (mCurrentFolder == null && !mFolderList.isEmpty()) {
                mCurrentFolder = mFolderList.get(0);
                selectFolder(mCurrentFolder);
            }
        }
    }

    public final void appendToCurrentFolder(LocalMediaFolder folder, LocalMediaFolder currentFolder) {
        // This is a reference comparison: only the folder on screen feeds the adapter. Items
        // merged into other folders appear when that folder is selected.
        if (mCurrentFolder == currentFolder) {
            List<LocalMediaShowBean> list = new ArrayList<>();
            for (int i = 0; i < folder.getMedias().size(); i++) {
                list.add(new LocalMediaShowBean(folder.getMedias().get(i)));
            }
            mAlbumAdapter.appendDataList(list);
            mView.showContent();
        }
    }

    @Override
    public void onPreviewButtonClick(LocalMediaShowBean showBean) {
        mAlbumCallback.onAlbumItemPreviewClick(showBean);
    }

    @Override
    public void setSelectedVideo(LocalMediaShowBean mediaBean) {
        mAlbumCallback.onAlbumItemClick(mediaBean);
    }

    @Override
    public int getSelectViewMode() {
        return mAlbumCallback.getAlbumItemSelectMode();
    }

    public void notifySelect(String videoPath, int selectIndex) {
        // Both overloads pass a media path to the adapter; this one also passes a selection index
        // for the numbered badge.
        mAlbumAdapter.notifySelectCountChange(videoPath, selectIndex);
    }

    public void notifySelect(String videoPath) {
        mAlbumAdapter.notifySelectItemChange(videoPath);
    }

    public void insertToFirst(LocalMediaShowBean showBean) {
        mAlbumAdapter.insertMediaToFirst(showBean);
    }

    public void notifyClearSelect(String videoPath) {
        mAlbumAdapter.clearSelectItem(videoPath);
    }

    public List<LocalMediaFolder> getFolderList() {
        return mFolderList;
    }

    public void selectFolder(LocalMediaFolder item) {
        // Replaces the adapter's whole list with new beans for this folder. A null media list
        // shows the empty view, while an empty list shows an empty grid.
        if (item.getMedias() != null) {
            List<LocalMediaShowBean> list = new ArrayList<>();
            for (int i = 0; i < item.getMedias().size(); i++) {
                list.add(new LocalMediaShowBean(item.getMedias().get(i)));
            }
            mAlbumAdapter.setDataList(list);
            mView.showContent();
        } else {
            mView.showEmpty();
        }
    }

    public final void initView() {
        // The adapter takes this presenter as its IVideoSelectCallback, so item events come back
        // here.
        mAlbumAdapter = new PickAlbumLocalAdapter(this);
        mView = new AlbumSelectTabView(mContext, mAlbumAdapter);
    }
}
