/*
 * Row with no data and view type 0, which HomeAdapter draws as the header view.
 */
package com.taobao.tixel.magicwand.business.main.home.model;

public class EmptyModel extends BaseModel2 {

    public EmptyModel() {
        mType = 0;
    }
}
