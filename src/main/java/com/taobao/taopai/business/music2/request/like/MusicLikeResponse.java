package com.taobao.taopai.business.music2.request.like;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response envelope of the like and unlike requests.
 */
public class MusicLikeResponse extends BaseOutDo {
    public MusicLikeModel data;

    @Override
    public MusicLikeModel getData() {
        return data;
    }
}
