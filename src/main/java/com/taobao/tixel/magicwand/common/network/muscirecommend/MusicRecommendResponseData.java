/*
 * Payload shape for recommended background music: a list of music items plus paging info, where
 * every page field is a string. MusicDataResponse binds this class as the payload type of the
 * shared Response wrapper.
 */
package com.taobao.tixel.magicwand.common.network.muscirecommend;

import androidx.annotation.Keep;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.magicwand.common.network.request.Response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 推荐背景音乐获取返回
 */
@Keep
public class MusicRecommendResponseData implements Serializable {

    public Page page;
    public ArrayList<MusicItemBean> result;

    @Keep
    public static class Page implements Serializable {
        public String page;
        public String totalCnt;
        public String totalPage;
        public String pageSize;
    }

    public static class MusicDataResponse extends
            Response<MusicRecommendResponseData> {
    }
}
