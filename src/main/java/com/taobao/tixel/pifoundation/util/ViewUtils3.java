package com.taobao.tixel.pifoundation.util;

/**
 * Another name for {@link com.taobao.tixel.pifoundation.util.style.ViewUtils}.
 */
public class ViewUtils3 extends com.taobao.tixel.pifoundation.util.style.ViewUtils {
}
