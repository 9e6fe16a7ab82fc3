package com.taobao.tixel.pifoundation.util.style;

/**
 * Status bar helpers; see {@link ViewUtils}.
 */
public class StatusBarUtils extends ViewUtils {
}
