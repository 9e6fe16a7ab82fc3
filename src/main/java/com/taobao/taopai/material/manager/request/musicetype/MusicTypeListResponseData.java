/*
 * Payload of the music type list response: result holds the category list exactly as it was set,
 * with no copy, and stays null until setResult is called.
 */
package com.taobao.taopai.material.manager.request.musicetype;

import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 音乐类型列表
 */
public class MusicTypeListResponseData implements IMTOPDataObject {


    public List<MusicCategoryBean> result;

    public List<MusicCategoryBean> getResult() {
        return result;
    }

    public void setResult(List<MusicCategoryBean> result) {
        this.result = result;
    }
}
