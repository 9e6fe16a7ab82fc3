/*
 * Web view client for the scan result page: it hands the context to the WindVane base class and
 * keeps the owning activity.
 */
package com.taobao.tixel.magicwand.business.scan.result;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

class ScanResultWebViewClient extends WVUCWebViewClient {
    final ScanResultActivity activity;

    ScanResultWebViewClient(ScanResultActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
