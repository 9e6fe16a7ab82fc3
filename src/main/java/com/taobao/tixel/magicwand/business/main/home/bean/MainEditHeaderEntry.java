/*
 * Home entry with no data of its own; it only sets type code 0.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

/**
 * Header Entry
 */

public class MainEditHeaderEntry extends MainEditBaseBean {

    public MainEditHeaderEntry(){
        this.mType = 0;
    }

}
