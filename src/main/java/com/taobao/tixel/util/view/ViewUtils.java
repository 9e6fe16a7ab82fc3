package com.taobao.tixel.util.view;

/**
 * Another name for {@link com.taobao.tixel.util.drawable.ViewUtils2}.
 */
public class ViewUtils extends com.taobao.tixel.util.drawable.ViewUtils2 {
}
