/*
 * Empty BaseData subclass that ClipModel can hold as optional per-clip material data.
 */
package com.taobao.tixel.pimarvel.model.material;

import com.taobao.tixel.pimarvel.model.base.BaseData;

public class MaterialData extends BaseData {

    public MaterialData() { }

}
