/*
 * Gives word material its own final BaseData type without adding any members.
 */
package com.taobao.tixel.pimarvel.model.word;

import com.taobao.tixel.pimarvel.model.base.BaseData;

public final class WordMaterialData extends BaseData {

}
