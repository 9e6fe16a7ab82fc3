/*
 * Subclass of BaseData that adds no fields or behaviour.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete;

import com.taobao.tixel.magicwand.business.edit.BaseData;


public final class WordTempData extends BaseData {
}
