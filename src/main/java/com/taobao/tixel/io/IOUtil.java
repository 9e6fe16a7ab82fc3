package com.taobao.tixel.io;

/**
 * Another name for {@link com.taobao.tixel.io.IoUtils}: stream copying, reading and closing.
 */
public class IOUtil extends com.taobao.tixel.io.IoUtils {
}
