package com.taobao.tixel.pifoundation.util.io;

/**
 * Another name for {@link com.taobao.tixel.io.IoUtils}: stream copying, reading and closing.
 */
public class IoUtils extends com.taobao.tixel.io.IoUtils {
}
