package com.taobao.tixel.util.io;

/**
 * Another name for {@link com.taobao.tixel.io.IoUtils}: stream copying, reading and closing.
 */
public class IoUtil extends com.taobao.tixel.io.IoUtils {
}
