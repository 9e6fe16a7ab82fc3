/*
 * A filter list entry that carries only the fields it inherits from BaseData.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import com.taobao.tixel.magicwand.business.edit.BaseData;

public class FilterData extends BaseData {

}
