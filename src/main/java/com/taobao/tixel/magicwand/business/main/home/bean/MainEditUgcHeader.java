/*
 * Home entry with type code 6 and no data of its own.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

public class MainEditUgcHeader extends MainEditBaseBean {

    public MainEditUgcHeader() {
        mType = 6;
    }

}
