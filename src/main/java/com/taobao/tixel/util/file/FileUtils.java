package com.taobao.tixel.util.file;

/**
 * File helpers; see {@link com.taobao.tixel.pifoundation.util.file.FileUtil2}.
 */
public class FileUtils extends com.taobao.tixel.pifoundation.util.file.FileUtil2 {
}
