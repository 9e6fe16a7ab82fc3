/*
 * Image version of the album tab source: it queries the local images of an album after a cursor
 * and wraps each image in a show bean, keeping query order. A show bean the album model already
 * holds is reused when the ids match, so the tab and the model share one object for the same
 * image. Images that have no match get a fresh show bean.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import com.taobao.tixel.pibusiness.select.base.album.AlbumDataSource;
import com.taobao.tixel.pibusiness.select.base.model.LocalMediaQuery;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;

public class ImageAlbumDataSource extends AlbumTabDataSource {

    public ImageAlbumDataSource(DataChangeListener dataChangeListener, AlbumDataSource albumModel) {
        super(dataChangeListener, albumModel);
    }

    @Override
    protected List<LocalMediaShowBean> queryMediaList(MediaFolder album,
                                                      BaseLocalMediaBean lastEntity) {
        List<LocalMediaShowBean> showBeans = new ArrayList<>();
        List<LocalImageBean> localImageBeans =
            LocalMediaQuery.queryLocalImages(album, lastEntity);
        for (LocalImageBean bean : localImageBeans) {
            LocalMediaShowBean showBean = findShowBean(bean);
            if (showBean == null) {
                showBean = new LocalMediaShowBean();
            }
            // The media bean is set to the fresh query result even on a reused show bean, so it
            // carries the newly queried data.
            showBean.localMediaBean = bean;
            showBeans.add(showBean);
        }
        return showBeans;
    }
}
