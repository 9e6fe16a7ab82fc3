/*
 * Runnable that deletes the files behind a list of local media items, one element at a time in
 * list order, taking each path from the item's inner media bean.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.util.file.FileUtils2;

import java.util.Iterator;
import java.util.List;

final class MediaListDeleteTask implements Runnable {
    final List mediaBeans;

    MediaListDeleteTask(List list) {
        this.mediaBeans = list;
    }

    @Override
    public final void run() {
        // The list is raw-typed, so each element is cast to LocalMediaShowBean; an element of
        // another type throws ClassCastException and ends the loop.
        Iterator localIterator = mediaBeans.iterator();

        while (localIterator.hasNext()) {
            LocalMediaShowBean showBean = (LocalMediaShowBean) localIterator.next();
            BaseLocalMediaBean mdiaBean;
            String mediaPath;
            // A null item, or one without an inner bean, gives a null path, which is still handed
            // to delete.
            if(showBean != null && (mdiaBean=showBean.localMediaBean)!= null){
                mediaPath = mdiaBean.mediaPath;
            }else{
                mediaPath = null;
            }

            FileUtils2.delete(mediaPath);
        }
    }
}
