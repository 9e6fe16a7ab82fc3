package com.taobao.tixel.util.ui;

/**
 * Another name for {@link com.taobao.tixel.util.drawable.ScreenUtils}: dp to px, screen size and
 * keep-screen-on.
 */
public class DensityUtil extends com.taobao.tixel.util.drawable.ScreenUtils {
}
