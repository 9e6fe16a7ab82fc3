package com.taobao.tixel.pifoundation.util.style;

/**
 * Another name for {@link ScreenUtil2}: dp to px, screen size and keep-screen-on.
 */
public class ScreenUtil extends ScreenUtil2 {
}
