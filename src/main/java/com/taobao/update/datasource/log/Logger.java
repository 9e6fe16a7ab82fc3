/*
 * Three-level logging contract whose methods each return an int from the underlying writer.
 */
package com.taobao.update.datasource.log;

/**
 * 封装的Logger，可以开关，也可以交给别人的Logger处理。
 */
public interface Logger {

    int info(String msg);

    int error(String msg);

    int debug(String msg);

}
