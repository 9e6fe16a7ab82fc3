/*
 * Loads the video and image folder lists in two Task instances started by init, and keeps each
 * result in a field once its result callback runs. The getters only return those fields. They give
 * null until the matching load has delivered, so init must be called first.
 */
package com.taobao.tixel.magicwand.business.select.base.model;

import com.taobao.tixel.magicwand.business.select.base.model.bean.FolderBean;
import com.taobao.taopai.material.utils.thread.task.Task;

import java.util.List;

public class LocalMediaDataService {

    private List<FolderBean> mVideoFolderList;

    private List<FolderBean> mImageFolderList;

    public void init() {
        loadVideoFolderList();
        loadImageFolderList();
    }

    private void loadVideoFolderList() {
        // The callback parameter shadows the field name, so the result has to be stored through
        // this.
        Task.createBuilder(new Task<List<FolderBean>>() {
            @Override
            public List<FolderBean> doWork() {
                return LocalMediaLoaderHelper.getVideoFolderBean();
            }
        }).withResultCallback(mVideoFolderList -> this.mVideoFolderList = mVideoFolderList)
                .build().start();
    }

    private void loadImageFolderList() {
        Task.createBuilder(new Task<List<FolderBean>>() {
            @Override
            public List<FolderBean> doWork() {
                return LocalMediaLoaderHelper.getImageFolderBean();
            }
        }).withResultCallback(mImageFolderList -> this.mImageFolderList = mImageFolderList)
                .build().start();
    }

    public List<FolderBean> getVideoFolderList() {
        return mVideoFolderList;
    }

    public List<FolderBean> getImageFolderList() {
        return mImageFolderList;
    }
}
