/*
 * Video loader for an album tab: it queries the media store for videos in the chosen bucket and
 * wraps each result in a show bean for the list.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import androidx.annotation.Nullable;

import com.taobao.tixel.magicwand.business.select.base.album.AlbumDataSource;
import com.taobao.tixel.magicwand.business.select.base.model.MediaStoreQuery;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;

import java.util.ArrayList;
import java.util.List;

class LocalVideoTab extends AlbumTabLoader {
    LocalVideoTab(DataListener mHost, AlbumDataSource albumHost) {
        super(mHost, albumHost);
    }

    /**
     * selectCaptureBean may be null and goes straight to queryVideos, and the result keeps the
     * query's order. When findShowBean returns an existing wrapper for a video, that wrapper is
     * reused and only its media bean is replaced; otherwise a new one is made.
     */
    @Override
    protected List<LocalMediaShowBean> queryMedia(MediaBucketBean selectBucketBean, @Nullable BaseLocalMediaBean selectCaptureBean) {
        List<LocalMediaShowBean> datalist = new ArrayList<>();
        for (LocalVideoBean localVideoBean : MediaStoreQuery.queryVideos(selectBucketBean, selectCaptureBean)) {
            LocalMediaShowBean localMediaShowBean = findShowBean(localVideoBean);
            if (localMediaShowBean == null) {
                localMediaShowBean = new LocalMediaShowBean();
            }
            localMediaShowBean.localMediaBean = localVideoBean;
            datalist.add(localMediaShowBean);
        }
        return datalist;
    }

}
