package com.taobao.tixel.magicwand.business.edit.word.templete;

import com.taobao.tixel.magicwand.business.edit.BaseData;

import kotlin.j;

/**
 * Adds no fields or behaviour of its own; all state comes from BaseData.
 */
@j
public final class WordTempData extends BaseData {
}
