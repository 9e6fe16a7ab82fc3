package com.taobao.tixel.pifoundation.util.style;

/**
 * Touch area helpers; see {@link ViewUtils#expandViewTouchDelegate}.
 */
public class TouchUtils extends ViewUtils {
}
