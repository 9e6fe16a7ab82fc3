/*
 * Base home entry; mType stays -1 unless a subclass constructor sets its own type code.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

/**
 * 首页基础bean
 */

public class MainEditBaseBean {

    public int mType = -1;

}
