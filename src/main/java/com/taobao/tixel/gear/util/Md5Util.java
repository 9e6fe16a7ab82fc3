package com.taobao.tixel.gear.util;

/**
 * Another name for {@link com.taobao.tixel.gear.digest.Md5Util}.
 */
public class Md5Util extends com.taobao.tixel.gear.digest.Md5Util {
}
