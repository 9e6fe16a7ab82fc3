package com.taobao.tixel.util.ui;

/**
 * Tap debouncing; see {@link ViewUtil#isFastClick()}.
 */
public class ClickUtils extends ViewUtil {
}
