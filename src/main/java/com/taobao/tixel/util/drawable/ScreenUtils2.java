package com.taobao.tixel.util.drawable;

/**
 * Another name for {@link com.taobao.tixel.util.drawable.ScreenUtils}: dp to px, screen size and
 * keep-screen-on.
 */
public class ScreenUtils2 extends com.taobao.tixel.util.drawable.ScreenUtils {
}
