/*
 * Serializable holder for one page of music items and its paging numbers. The fields are public
 * and set directly, with no accessors.
 */
package com.taobao.taopai.material.bean;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of music.
 */
public class MusicListBean implements Serializable {

    public List<MusicItemBean> module;

    public PageInfo mPageInfo;

    public static class PageInfo implements Serializable {
        public int currentPage;
        public int totalPage;
    }
}
