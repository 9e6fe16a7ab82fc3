/*
 * Sends a cancel request for the fragment's scan key on a background thread, then closes the
 * fragment's activity on the UI thread. requestCancel builds a ScanParam from the app key, current
 * user id, login site and fragment.mScanKey. handleResponse ignores the outcome, so the page
 * closes whether the call succeeded, failed or threw.
 */
package com.taobao.login4android.scan;

import android.os.AsyncTask;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.scan.impl.ScanServiceImpl;
import com.ali.user.mobile.scan.model.ScanParam;
import com.ali.user.mobile.scan.model.ScanResponse;
import com.taobao.login4android.Login;

/**
 * 扫码——>取消
 * 
 */
class AlibabaCancelTask extends AsyncTask<Object, Void, ScanResponse> {

    final QrScanAlibabaFragment fragment;

    AlibabaCancelTask(QrScanAlibabaFragment fragment) {
        this.fragment = fragment;
    }

    protected void handleResponse(ScanResponse response) {
        fragment.mAttachedActivity.finish();
    }

    @Override
    protected ScanResponse doInBackground(Object... params) {
        return requestCancel(params);
    }

    /**
     * Any exception from the service is printed and yields null, and that null response still
     * leads to finish.
     */
    protected ScanResponse requestCancel(Object... params) {
        ScanParam scanReq = new ScanParam();
        scanReq.appName = DataProviderFactory.getDataProvider().getAppkey();
        scanReq.havanaId = Login.getUserId();
        scanReq.key = fragment.mScanKey;
        scanReq.currentSite = Login.getLoginSite();
        ScanResponse response = null;
        try {
            response = ScanServiceImpl.getInstance().cancel(scanReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(ScanResponse scanResponse) {
        handleResponse(scanResponse);
    }

}
