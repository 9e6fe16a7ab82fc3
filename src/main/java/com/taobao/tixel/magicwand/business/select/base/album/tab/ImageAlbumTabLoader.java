/*
 * Loads image items for the album tab, one page per call of queryMedia.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import com.taobao.tixel.magicwand.business.select.base.album.AlbumDataSource;
import com.taobao.tixel.magicwand.business.select.base.model.MediaStoreQuery;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片Tab
 */
public class ImageAlbumTabLoader extends AlbumTabLoader {

    public ImageAlbumTabLoader(DataListener listener, AlbumDataSource albumProvider) {
        super(listener, albumProvider);
    }

    @Override
    protected List<LocalMediaShowBean> queryMedia(MediaBucketBean mediaBucketBean, BaseLocalMediaBean first) {
        List<LocalImageBean> imageBeanList = MediaStoreQuery.queryImages(mediaBucketBean, first);
        List<LocalMediaShowBean> result = new ArrayList<>();
        for (LocalImageBean localImageBean : imageBeanList) {
            // An image that is already selected reuses its existing show bean, keeping its
            // selection counters, while the others get a new bean; either way the bean's
            // localMediaBean is replaced by the freshly queried one.
            LocalMediaShowBean mediaShowBean = findShowBean(localImageBean);
            if (mediaShowBean == null) {
                mediaShowBean = new LocalMediaShowBean();
            }
            mediaShowBean.localMediaBean = localImageBean;
            result.add(mediaShowBean);
        }
        return result;
    }

}
