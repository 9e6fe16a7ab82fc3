package com.taobao.tixel.pibusiness.edit.muscirecommend;

import androidx.annotation.Keep;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.pibusiness.common.network.request.Response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The video music-recommend API's answer: the page and the recommended songs.
 */
@Keep
public class MusicRecommendResponseData implements Serializable {

    public Page page;
    public ArrayList<MusicItemBean> result;

    /**
     * Paging numbers as the server sends them, as strings.
     */
    @Keep
    public static class Page implements Serializable {
        public String page;
        public String totalCnt;
        public String totalPage;
        public String pageSize;
    }

    public static class MusicDataResponse extends Response<MusicRecommendResponseData> {
    }
}
