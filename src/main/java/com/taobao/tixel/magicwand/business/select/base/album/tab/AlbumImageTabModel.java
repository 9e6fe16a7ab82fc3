/*
 * Loads one page of images from the folder, starting after lastBean or from the start when it is
 * null, and wraps each one in a LocalMediaShowBean for the grid.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import com.taobao.tixel.magicwand.business.select.base.album.IAlbumViewCallback;
import com.taobao.tixel.magicwand.business.select.base.model.LocalMediaLoaderHelper;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.FolderBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 针对于图片的model
 **/
class AlbumImageTabModel extends AlbumBaseTabModel {

    AlbumImageTabModel(IAlbumTabModelCallBack callBack, IAlbumViewCallback albumViewCallback) {
        super(callBack, albumViewCallback);
    }

    @Override
    protected List<LocalMediaShowBean> doLoad(FolderBean folderBean, BaseLocalMediaBean lastBean) {
        List<LocalMediaShowBean> beanList = new ArrayList<>();
        List<LocalImageBean> imageBeanList = LocalMediaLoaderHelper.getImageBeanList(folderBean, lastBean);
        for (BaseLocalMediaBean mediaBean : imageBeanList) {
            // An image already selected on the screen reuses its show bean, so its selection state
            // carries over; any other image gets a fresh one.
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
