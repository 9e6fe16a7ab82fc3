package com.taobao.tixel.pimarvel.model.base;

/**
 * The material data base of the edit layer; the fields live in
 * {@link com.taobao.tixel.magicwand.business.edit.BaseData}.
 */
public class BaseData extends com.taobao.tixel.magicwand.business.edit.BaseData {
}
