package com.taobao.tixel.util.ui;

/**
 * Another name for {@link com.taobao.tixel.util.drawable.DrawableUtils}.
 */
public class DrawableUtils extends com.taobao.tixel.util.drawable.DrawableUtils {
}
