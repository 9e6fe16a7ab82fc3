/*
 * Loads one page of videos from the folder, starting after lastBean or from the start when it is
 * null, and wraps each one in a LocalMediaShowBean for the grid.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import com.taobao.tixel.magicwand.business.select.base.album.IAlbumViewCallback;
import com.taobao.tixel.magicwand.business.select.base.model.LocalMediaLoaderHelper;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.FolderBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 针对于视频的model
 **/
class AlbumVideoTabModel extends AlbumBaseTabModel {

    AlbumVideoTabModel(IAlbumTabModelCallBack callBack, IAlbumViewCallback albumViewCallback) {
        super(callBack, albumViewCallback);
    }

    @Override
    protected List<LocalMediaShowBean> doLoad(FolderBean folderBean, BaseLocalMediaBean lastBean) {
        List<LocalMediaShowBean> beanList = new ArrayList<>();
        List<LocalVideoBean> videoBeans = LocalMediaLoaderHelper.getVideoBeanList(folderBean, lastBean);
        for (BaseLocalMediaBean mediaBean : videoBeans) {
            // A video already selected on the screen reuses its show bean, so its selection state
            // carries over; any other video gets a fresh one.
            LocalMediaShowBean showBean = getSelectData(mediaBean);
            if (showBean == null) {
                showBean = new LocalMediaShowBean();
            }
            // The newly loaded bean replaces the stored one, even on a reused show bean.
            showBean.localMediaBean = mediaBean;
            beanList.add(showBean);
        }
        return beanList;
    }
}
