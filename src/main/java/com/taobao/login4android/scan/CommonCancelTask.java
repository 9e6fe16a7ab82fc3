/*
 * Sends a common cancel request for the QR scan fragment's key off the UI thread, then closes the
 * fragment's activity. Unlike the Alibaba variant, the CommonScanParam also carries the session id
 * from Login.getSid(). handleResponse never reads the response, so a failed or thrown call still
 * ends the page.
 */
package com.taobao.login4android.scan;

import android.os.AsyncTask;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.scan.impl.ScanServiceImpl;
import com.ali.user.mobile.scan.model.CommonScanParam;
import com.ali.user.mobile.scan.model.CommonScanResponse;
import com.taobao.login4android.Login;

/**
 * 扫码——>取消
 * 
 */
class CommonCancelTask extends AsyncTask<Object, Void, CommonScanResponse> {

    final QrScanFragment fragment;

    CommonCancelTask(QrScanFragment fragment) {
        this.fragment = fragment;
    }

    protected void handleResponse(CommonScanResponse response) {
        fragment.mAttachedActivity.finish();
    }

    @Override
    protected CommonScanResponse doInBackground(Object... params) {
        return requestCommonCancel(params);
    }

    /**
     * Reads the fragment's mScanKey from the background thread, so the key must already be set
     * when execute is called. Exceptions are printed and produce null.
     */
    protected CommonScanResponse requestCommonCancel(Object... params) {
        CommonScanParam scanReq = new CommonScanParam();
        scanReq.appName = DataProviderFactory.getDataProvider().getAppkey();
        scanReq.havanaId = Login.getUserId();
        scanReq.sid = Login.getSid();
        scanReq.key = fragment.mScanKey;
        scanReq.currentSite = Login.getLoginSite();
        CommonScanResponse response = null;
        try {
            response = ScanServiceImpl.getInstance().commonCancel(scanReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(CommonScanResponse scanResponse) {
        handleResponse(scanResponse);
    }

}
