package com.taobao.tixel.pifoundation.util.style;

/**
 * Another name for {@link ViewUtils}.
 */
public class ViewUtils2 extends ViewUtils {
}
