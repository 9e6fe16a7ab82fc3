package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.listener.IMaterialRequestListener;

/**
 * Result of a request for the music the user liked.
 */
public interface IMusicLoveListListener extends IMaterialRequestListener<MusicListBean> {

    @Override
    void onSuccess(MusicListBean bean);
}
