/*
 * Response of the music lookup: the returned music item, with its play url, is held in data and
 * returned by getData.
 */
package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicUrlResponse extends BaseOutDo {

    public MusicItemBean data;

    @Override
    public MusicItemBean getData() {
        return data;
    }

    public void setData(MusicItemBean data) {
        this.data = data;
    }
}
