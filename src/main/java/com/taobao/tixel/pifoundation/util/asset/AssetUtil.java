package com.taobao.tixel.pifoundation.util.asset;

/**
 * Another name for {@link com.taobao.tixel.pifoundation.util.file.AssetUtil}.
 */
public class AssetUtil extends com.taobao.tixel.pifoundation.util.file.AssetUtil {
}
