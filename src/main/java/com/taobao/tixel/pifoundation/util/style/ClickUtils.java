package com.taobao.tixel.pifoundation.util.style;

/**
 * Tap debouncing; see {@link ViewUtils#isFastClick()}.
 */
public class ClickUtils extends ViewUtils {
}
