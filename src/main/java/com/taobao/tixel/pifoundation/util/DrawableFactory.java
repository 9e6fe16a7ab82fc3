package com.taobao.tixel.pifoundation.util;

/**
 * Another name for {@link com.taobao.tixel.pifoundation.util.style.DrawableFactory}.
 */
public class DrawableFactory extends com.taobao.tixel.pifoundation.util.style.DrawableFactory {
}
