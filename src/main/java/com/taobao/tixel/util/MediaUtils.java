package com.taobao.tixel.util;

/**
 * Another name for {@link MediaTypeUtils}.
 */
public class MediaUtils extends MediaTypeUtils {
}
