/*
 * Row with no data and view type 7, drawn as the message header entry.
 */
package com.taobao.tixel.magicwand.business.main.home.model;

public class MsgHeadModel extends BaseModel2 {

    public MsgHeadModel() {
        mType = 7;
    }
}
