package com.taobao.taopai.material.request.musiclist;

import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.listener.IMaterialRequestListener;

/**
 * Result of a music list or search request.
 */
public interface IMusicListListener extends IMaterialRequestListener<MusicListBean> {

    @Override
    void onSuccess(MusicListBean bean);
}
