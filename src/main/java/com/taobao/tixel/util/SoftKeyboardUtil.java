package com.taobao.tixel.util;

/**
 * Another name for {@link KeyboardUtils}.
 */
public class SoftKeyboardUtil extends KeyboardUtils {
}
