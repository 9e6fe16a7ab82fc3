/*
 * A home list entry with view type 0 that carries no module or data of its own.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

public class HomeHeaderEntry extends HomeBaseBean {
    public HomeHeaderEntry() {
        mType = 0;
    }
}
