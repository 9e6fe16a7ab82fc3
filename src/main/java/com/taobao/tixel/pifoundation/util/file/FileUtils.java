package com.taobao.tixel.pifoundation.util.file;

/**
 * Another name for {@link FileUtil2}.
 */
public class FileUtils extends FileUtil2 {
}
