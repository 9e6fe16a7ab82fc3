package com.taobao.tixel.util.ui;

import com.taobao.tixel.util.drawable.ViewUtils2;

/**
 * Another name for {@link ViewUtils2}.
 */
public class ViewUtil extends ViewUtils2 {
}
