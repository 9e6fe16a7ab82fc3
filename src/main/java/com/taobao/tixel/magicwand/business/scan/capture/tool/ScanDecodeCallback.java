/*
 * Merges the decode-info and scan-result callback interfaces so that one object can serve both.
 */
package com.taobao.tixel.magicwand.business.scan.capture.tool;

import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;

interface ScanDecodeCallback extends IOnMaSDKDecodeInfo, MaScanCallback {
	
}
