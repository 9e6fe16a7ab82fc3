/*
 * Response wrapper for the music type list call; getData narrows the return type and returns null
 * until data is set.
 */
package com.taobao.taopai.material.manager.request.musicetype;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicTypeListResponse extends BaseOutDo{


    public MusicTypeListResponseData data;

    @Override
    public MusicTypeListResponseData getData() {
        return data;
    }

    public void setData(MusicTypeListResponseData data) {
        this.data = data;
    }
}
