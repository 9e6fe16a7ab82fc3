/*
 * Video version of the album tab source: it queries the local videos of an album after a cursor
 * and turns each video into a show bean, keeping query order.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import com.taobao.tixel.pibusiness.select.base.album.AlbumDataSource;
import com.taobao.tixel.pibusiness.select.base.model.LocalMediaQuery;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;

class VideoAlbumDataSource extends AlbumTabDataSource {

    VideoAlbumDataSource(DataChangeListener dataChangeListener, AlbumDataSource albumModel) {
        super(dataChangeListener, albumModel);
    }

    @Override
    protected List<LocalMediaShowBean> queryMediaList(MediaFolder album, BaseLocalMediaBean lastEntity) {
        List<LocalMediaShowBean> showBeans = new ArrayList<>();
        List<LocalVideoBean> localVideos = LocalMediaQuery.queryLocalVideos(album, lastEntity);
        for (LocalVideoBean bean : localVideos) {
            // A show bean from the album model with the same id is reused, otherwise a new one is
            // made; either way its media bean becomes the freshly queried video, so a reused bean
            // keeps its object identity but takes the new data.
            LocalMediaShowBean showBean = findShowBean(bean);
            if (showBean == null) {
                showBean = new LocalMediaShowBean();
            }
            showBean.localMediaBean = bean;
            showBeans.add(showBean);
        }
        return showBeans;
    }
}
