/*
 * Home entry with type code 3 that holds the make-explosion part of the app-config response.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

import com.taobao.tixel.magicwand.common.network.home.pojo.MtopAlibabaTspeditorAppConfigGetResponseData;

/**
 *  爆款模板
 */

public class MainEditMakeExplosionBean extends MainEditBaseBean {

    /**
     * Sets the type code but leaves mMakeExplosionPart null.
     */
    public MainEditMakeExplosionBean () {
        mType = 3;
    }

    public MainEditMakeExplosionBean(MtopAlibabaTspeditorAppConfigGetResponseData.MakeExplosionPart makeExplosionPart){
        this.mType = 3;
        this.mMakeExplosionPart = makeExplosionPart;
    }

    public MtopAlibabaTspeditorAppConfigGetResponseData.MakeExplosionPart mMakeExplosionPart;

}
