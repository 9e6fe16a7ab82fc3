package com.taobao.tixel.pifoundation.util.io;

/**
 * Another name for {@link com.taobao.tixel.pifoundation.util.file.FileUtil2}.
 */
public class FileUtil2 extends com.taobao.tixel.pifoundation.util.file.FileUtil2 {
}
