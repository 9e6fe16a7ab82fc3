package com.taobao.taopai.material.manager.request.musicurl;

import com.taobao.taopai.material.bean.MusicUrl;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicUrlResponse extends BaseOutDo {


    public MusicUrl data;

    /**
     * Narrows getData to MusicUrl, so no cast is needed; null until data is set.
     */
    @Override
    public MusicUrl getData() {
        return data;
    }

    public void setData(MusicUrl data) {
        this.data = data;
    }
}
