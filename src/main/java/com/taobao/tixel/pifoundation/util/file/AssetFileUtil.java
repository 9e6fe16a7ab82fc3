package com.taobao.tixel.pifoundation.util.file;

/**
 * Another name for {@link AssetUtil}.
 */
public class AssetFileUtil extends AssetUtil {
}
