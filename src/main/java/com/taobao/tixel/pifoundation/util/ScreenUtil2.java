package com.taobao.tixel.pifoundation.util;

/**
 * Another name for {@link com.taobao.tixel.pifoundation.util.style.ScreenUtil2}.
 */
public class ScreenUtil2 extends com.taobao.tixel.pifoundation.util.style.ScreenUtil2 {
}
