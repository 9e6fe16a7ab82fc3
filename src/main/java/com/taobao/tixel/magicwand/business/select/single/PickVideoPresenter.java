/*
 * Drives the single-video picker: it builds the grid and folder adapters and the
 * PickVideoLocalView, and in onCreate shows loading, requests storage permission and, inside the
 * permission callback, starts a LocalVideoModel load whose results arrive in onLoadSuccess. Loaded
 * folders live in mFolderList and the one on screen in mCurrentFolder. Later results are merged
 * into these by folder name. Choosing a folder rebuilds the grid, and choosing a video returns its
 * source path to the calling Activity and finishes it.
 */
package com.taobao.tixel.magicwand.business.select.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.select.base.IVideoSelectCallback;
import com.taobao.tixel.magicwand.business.select.base.LocalVideoModel;
import com.taobao.tixel.magicwand.business.select.base.PickAlbumLocalAdapter;
import com.taobao.tixel.magicwand.business.select.base.PickVideoLocalFolderAdapter;
import com.taobao.tixel.magicwand.business.select.data.LocalMediaFolder;
import com.taobao.tixel.magicwand.business.select.data.LocalMediaShowBean;
import com.taobao.tixel.util.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickVideoPresenter
    extends BasePresenter
    implements LocalVideoModel.DataCallback, PickVideoLocalFolderAdapter.Callback, PickVideoLocalView.ViewCallback, IVideoSelectCallback {

    /**
     * Zero makes onCreate request loadData(2) from the model; any other value requests
     * loadData(1).
     */
    public int mMediaType = 0;

    public PickVideoLocalView mView;

    public PickAlbumLocalAdapter mVideoItemAdapter;

    public PickVideoLocalFolderAdapter mFolderAdapter;

    /**
     * Null until the first load result arrives; after that it is merged into rather than replaced.
     */
    public List<LocalMediaFolder> mFolderList;

    /**
     * Folder whose media the grid shows; compared by identity in appendToCurrentFolder.
     */
    public LocalMediaFolder mCurrentFolder;

    public PickVideoPresenter(Context context, int mediaType) {
        super(context);
        this.mMediaType = mediaType;
        initView();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mView.showLoading();
        // The context is cast to Activity here, so the presenter must be built with one. The model
        // is created only inside the permission callback, and the message argument comes from the
        // application's resources.
        PermissionHelper.requestStorage((Activity)mContext, new Runnable() {
            @Override
            public void run() {
                new LocalVideoModel(mContext, PickVideoPresenter.this::onLoadSuccess).loadData(
                        mMediaType == 0 ? 2 : 1);
            }
        }, MagicWandApplication.getContext().getString(R.string.select_video_permission_fail));
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onFolderItemClick(LocalMediaFolder folder) {
        selectFolder(folder);
    }

    @Override
    public void onLoadSuccess(List<LocalMediaFolder> folderList) {
        // A later result is merged: a folder whose name already exists gets its media appended to
        // the old one, and other folders go on the end. Example: old [A, B] and new [B2, C], with
        // B2 named like B, leaves [A, B, C], where B holds its own media plus B2's.
        if (mFolderList != null) {
            // If two old folders share a name, the later one keeps the map slot and receives the
            // merge.
            Map<String, LocalMediaFolder> nameFolderMap = new HashMap<>();
            // 将老的构成Map，key为文件夹名字
            for (LocalMediaFolder oldFolder : mFolderList) {
                nameFolderMap.put(oldFolder.getName(), oldFolder);
            }
            // 遍历新的数据，找到重复的文件夹合并，没有的加入。
            for (LocalMediaFolder newFolder : folderList) {
                if (nameFolderMap.containsKey(newFolder.getName())) {
                    LocalMediaFolder oldFolder = nameFolderMap.get(newFolder.getName());
                    oldFolder.getMedias().addAll(newFolder.getMedias());
                    appendToCurrentFolder(newFolder, oldFolder);
                } else {
                    mFolderList.add(newFolder);
                }
            }
            // Covers a first result that was an empty list, so a later non-empty result still
            // selects the first folder and shows the grid.
            if (mCurrentFolder == null && !mFolderList.isEmpty()) {
                mCurrentFolder = mFolderList.get(0);
                selectFolder(mCurrentFolder);
                mView.showContent();
            }
        } else {
            // First result: the model's list object is kept as it is, and later merges add to it.
            mFolderList = folderList;
            if (mFolderList == null || mFolderList.isEmpty()) {
                mView.showEmpty();
            } else {
                // 选中第一组数据。
                mCurrentFolder = mFolderList.get(0);
                selectFolder(mCurrentFolder);
                mView.showContent();
            }
        }
    }

    /**
     * Pushes just the new media to the grid, and only when the merged folder is the one on screen,
     * so the grid gets the added items without a full reset.
     */
    public final void appendToCurrentFolder(LocalMediaFolder newFolder, LocalMediaFolder oldFolder) {
        if (mCurrentFolder == oldFolder) {
            List<LocalMediaShowBean> medias = new ArrayList<>();
            for (int i = 0; i < newFolder.getMedias().size(); i++) {
                medias.add(new LocalMediaShowBean(newFolder.getMedias().get(i)));
            }
            mVideoItemAdapter.appendDataList(medias);
            mView.showContent();
        }
    }

    @Override
    public void onTitleButtonClick(boolean currentIsFolderList) {
        if (currentIsFolderList) {
            mFolderAdapter.setDataList(mFolderList);
        }
    }

    /**
     * The adapters must exist before the view, because its constructor attaches them to its lists;
     * this presenter is the callback for both adapters and the view.
     */
    public final void initView() {
        mVideoItemAdapter = new PickAlbumLocalAdapter(this);
        mFolderAdapter = new PickVideoLocalFolderAdapter(this);
        mView = new PickVideoLocalView(mContext, mVideoItemAdapter, mFolderAdapter, this);
    }

    /**
     * A folder with a null media list is ignored, leaving the current folder and grid unchanged.
     * Otherwise each media item is wrapped in a new LocalMediaShowBean, the grid data is replaced
     * and the view returns to the grid.
     */
    public final void selectFolder(LocalMediaFolder folder) {
        if (folder.getMedias() != null) {
            mCurrentFolder = folder;
            List<LocalMediaShowBean> medias = new ArrayList<>();
            for (int i = 0; i < folder.getMedias().size(); i++) {
                medias.add(new LocalMediaShowBean(folder.getMedias().get(i)));
            }
            mVideoItemAdapter.setDataList(medias);
            mView.switchVideoListView();
        }
    }

    @Override
    public void onPreviewButtonClick(LocalMediaShowBean localMediaShowBean) {

    }

    @Override
    public void setSelectedVideo(LocalMediaShowBean item) {
        Intent intent = new Intent();
        // The caller reads the chosen file from the media_path extra, and the activity closes
        // right after the result is set.
        intent.putExtra("media_path", item.mLocalMedia.getSourcePath());
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity)mContext).finish();
    }

    @Override
    public int getSelectViewMode() {
        return 1;
    }
}
