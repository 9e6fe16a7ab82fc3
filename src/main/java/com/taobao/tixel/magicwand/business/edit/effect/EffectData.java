/*
 * Effect entry with no members of its own; its fields come from BaseData.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import com.taobao.tixel.magicwand.business.edit.BaseData;

public class EffectData extends BaseData {
}
