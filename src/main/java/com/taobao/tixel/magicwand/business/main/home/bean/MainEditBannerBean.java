/*
 * Home entry that holds a list of banner infos and sets type code 5, which tells it apart from the
 * other home entries.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

import com.taobao.tixel.magicwand.common.network.remoteexam.mtoppojo.BannerInfo;

import java.util.List;

public class MainEditBannerBean extends MainEditBaseBean {

    public List<BannerInfo> mBannerInfoList;

    public MainEditBannerBean(List<BannerInfo> bannerInfoList){
        this.mType = 5;
        this.mBannerInfoList = bannerInfoList;
    }

}
