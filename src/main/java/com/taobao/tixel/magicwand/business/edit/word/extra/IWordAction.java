/*
 * Declares one call that changes a text style property by numeric type code.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra;

public interface IWordAction {
    void updateTextStyle(int tid,int type,Object value,boolean addFrame);
}
