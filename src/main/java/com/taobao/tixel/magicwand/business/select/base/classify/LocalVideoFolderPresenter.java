/*
 * Folder picker presenter: it owns the folder adapter and view and acts as their FolderListener,
 * passing each event on to the outer listener when one is set.
 */
package com.taobao.tixel.magicwand.business.select.base.classify;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public class LocalVideoFolderPresenter extends BasePresenter2 implements FolderListener {

    private final PickVideoLocalFolderAdapter folderAdapter;
    private final LocalVideoFolderView folderView;
    private final FolderListener listener;

    public LocalVideoFolderPresenter(Context context, FolderListener listener) {
        super(context);
        this.listener = listener;
        // The adapter is made first because the view is built around it.
        folderAdapter = new PickVideoLocalFolderAdapter(this);
        folderView = new LocalVideoFolderView(context, folderAdapter, this);
    }

    @Override
    public void onFolderSelected(MediaBucketBean bucketBean) {
        if (listener != null) {
            listener.onFolderSelected(bucketBean);
        }
        // hideList notifies no one, so the closed state is reported explicitly next.
        this.folderView.hideList();
        onFolderToggled(false);
    }

    /**
     * Returns true only when the list was open and has now been hidden; unlike a selection, no
     * toggle event is sent.
     */
    public boolean hideFolderIfShown() {
        if (folderView.isListVisible()) {
            folderView.hideList();
            return true;
        }
        return false;
    }

    public void setFolders(List<MediaBucketBean> folders) {
        folderAdapter.setDataList(folders);
    }

    @Override
    public View getView() {
        return folderView;
    }

    @Override
    public void onFolderToggled(boolean isShow) {
        if (listener != null) {
            listener.onFolderToggled(isShow);
        }
    }
}
