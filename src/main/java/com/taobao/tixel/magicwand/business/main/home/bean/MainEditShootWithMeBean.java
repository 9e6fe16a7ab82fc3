/*
 * Home entry with type code 4 that holds the config's shoot-with-me part; the no-argument
 * constructor sets the type but leaves that part null.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

import com.taobao.tixel.magicwand.common.network.home.pojo.MtopAlibabaTspeditorAppConfigGetResponseData;

public class MainEditShootWithMeBean extends MainEditBaseBean {

    public MainEditShootWithMeBean() {
        mType = 4;
    }

    public MainEditShootWithMeBean(MtopAlibabaTspeditorAppConfigGetResponseData.ShootWithMePart shootWithMePart){
        this.mType = 4;
        this.mShootWithMePart = shootWithMePart;
    }

    public MtopAlibabaTspeditorAppConfigGetResponseData.ShootWithMePart mShootWithMePart;

}
