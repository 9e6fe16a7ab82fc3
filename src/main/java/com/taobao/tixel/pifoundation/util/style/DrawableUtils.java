package com.taobao.tixel.pifoundation.util.style;

/**
 * Another name for {@link DrawableFactory}.
 */
public class DrawableUtils extends DrawableFactory {
}
