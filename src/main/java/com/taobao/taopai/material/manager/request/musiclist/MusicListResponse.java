/*
 * Response wrapper for the music list call; getData narrows the return to MusicListBean and
 * returns null until data is set.
 */
package com.taobao.taopai.material.manager.request.musiclist;

import com.taobao.taopai.material.bean.MusicListBean;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicListResponse extends BaseOutDo {


    public MusicListBean data;

    @Override
    public MusicListBean getData() {
        return data;
    }

    public void setData(MusicListBean data) {
        this.data = data;
    }
}
