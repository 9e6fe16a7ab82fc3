/*
 * Declares a final BaseData subclass with no extra members, used as the cut-favorite item type.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.cut;

import com.taobao.tixel.magicwand.business.edit.BaseData;

public final class TemplateData extends BaseData {
}
