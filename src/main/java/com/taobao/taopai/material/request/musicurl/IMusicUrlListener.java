package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai.material.listener.IMaterialRequestListener;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

/**
 * Result of looking up a piece of music with its play url.
 */
public interface IMusicUrlListener extends IMaterialRequestListener<MusicItemBean> {

    @Override
    void onSuccess(MusicItemBean bean);
}
