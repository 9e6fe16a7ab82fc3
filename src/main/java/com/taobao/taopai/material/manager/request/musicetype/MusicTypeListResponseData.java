package com.taobao.taopai.material.manager.request.musicetype;

import com.taobao.taopai.material.bean.MusicTypeBean;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 音乐类型列表
 */
public class MusicTypeListResponseData implements IMTOPDataObject {


    /**
     * List of music types; null when never set, so check it before iterating.
     */
    public List<MusicTypeBean> result;

    public List<MusicTypeBean> getResult() {
        return result;
    }

    public void setResult(List<MusicTypeBean> result) {
        this.result = result;
    }
}
