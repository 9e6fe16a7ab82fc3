/*
 * Empty subclass of BaseData that adds no fields or behaviour.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import com.taobao.tixel.magicwand.business.edit.BaseData;

public class MusicData extends BaseData {
}
