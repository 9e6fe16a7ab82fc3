/*
 * Adds a query for whether auto word tracking is on to the style-update call.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra;

public interface IWordExtraCallback extends IWordAction{
    boolean isAutoWordTrack();
}
