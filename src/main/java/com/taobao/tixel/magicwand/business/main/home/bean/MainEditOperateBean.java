/*
 * Home entry with type code 2 that holds the config's operate part. It also keeps one
 * MaterialDetail slot per operate item, and those slots are filled in later by position through
 * setDetail and read back with getDetail.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.common.network.home.pojo.MtopAlibabaTspeditorAppConfigGetResponseData;

import java.util.ArrayList;
import java.util.List;

public class MainEditOperateBean extends MainEditBaseBean {

    public MainEditOperateBean() {
        mType = 2;
    }

    public MainEditOperateBean(MtopAlibabaTspeditorAppConfigGetResponseData.OperatePart operatePart){
        this.mType = 2;
        this.mOperatePart = operatePart;
        // Fills mDetailList with one null per operate item so that setDetail can call set at any
        // valid index; on an empty list, set would throw. A null operatePart or itemList throws
        // here.
        for(int i=0;i < operatePart.itemList.size();i++){
            mDetailList.add(i,null);
        }
    }

    public MtopAlibabaTspeditorAppConfigGetResponseData.OperatePart mOperatePart;

    public final List<MaterialDetail> mDetailList = new ArrayList<>();

    /**
     * Throws IndexOutOfBoundsException when position is negative or not below the item count. It
     * always throws on an instance built with the no-argument constructor, because that list stays
     * empty.
     */
    public void setDetail(int position, MaterialDetail detail){
        mDetailList.set(position,detail);
    }

    /**
     * Returns null both for a slot not yet filled and for a position past the end; a negative
     * position still throws.
     */
    public MaterialDetail getDetail(int position){
        if (position >= mDetailList.size()){
            return null;
        }
        return mDetailList.get(position);
    }

    /**
     * Maps an operate item's type to a code: type 1 gives 2, type 2 gives 3, and any other value
     * gives 0.
     */
    public static int getType(MtopAlibabaTspeditorAppConfigGetResponseData.OperateItem item){
        if (item.type == 1) {
            return  2;
        } else if (item.type == 2){
            return  3;
        } else {
            return 0 ;
        }
    }
}
