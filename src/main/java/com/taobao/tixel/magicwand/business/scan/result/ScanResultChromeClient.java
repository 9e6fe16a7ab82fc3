/*
 * Chrome client for the scan result web view: it hands the context to the WindVane base class and
 * keeps the owning activity.
 */
package com.taobao.tixel.magicwand.business.scan.result;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;

class ScanResultChromeClient extends WVUCWebChromeClient {
    final ScanResultActivity activity;

    ScanResultChromeClient(ScanResultActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
