/*
 * Callback contract for album loading: one method receives the full loaded media list, the other
 * receives the updated list of display beans when they change.
 */
package com.taobao.tixel.pibusiness.select.base.album;

import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;

@Metadata
public interface AlbumDataCallback {

    void onMediaListLoaded(ArrayList<BaseLocalMediaBean> baseLocalMediaBeans);

    void onShowBeansChanged(List<? extends LocalMediaShowBean> list);
}
