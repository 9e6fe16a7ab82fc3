package com.taobao.tixel.pifoundation.util.style;

/**
 * Another name for {@link ScreenUtil2}.
 */
public class DensityUtils extends ScreenUtil2 {
}
