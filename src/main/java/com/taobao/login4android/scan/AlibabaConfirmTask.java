/*
 * Sends a confirm request for the fragment's scan key in the background and reacts to the
 * ScanResponse on the UI thread. requestConfirm fills a ScanParam the same way the cancel task
 * does.
 */
package com.taobao.login4android.scan;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.scan.impl.ScanServiceImpl;
import com.ali.user.mobile.scan.model.ScanParam;
import com.ali.user.mobile.scan.model.ScanResponse;
import com.taobao.login4android.Login;
import com.taobao.login4android.sdk.R;

/**
 * 扫码——>确认
 * 
 */
class AlibabaConfirmTask extends AsyncTask<Object, Void, ScanResponse> {

    final QrScanAlibabaFragment fragment;

    AlibabaConfirmTask(QrScanAlibabaFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * There are three outcomes. When bizSuccess is set, the activity closes. A failure with a
     * non-empty errorMessage shows that text through alertMessage. Anything else, including a null
     * response or a failure with no message, falls through to the network-error toast.
     */
    protected void handleResponse(ScanResponse response) {
        if (response != null) {
            if (response.bizSuccess) {
                fragment.mAttachedActivity.finish();
                return;
            } else {
                if (!TextUtils.isEmpty(response.errorMessage)) {
                    fragment.alertMessage(response.errorMessage);
                    return;
                }
            }
        }
        fragment.toast(fragment.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
    }

    @Override
    protected ScanResponse doInBackground(Object... params) {
        return requestConfirm(params);
    }

    protected ScanResponse requestConfirm(Object... params) {
        ScanParam scanReq = new ScanParam();
        scanReq.appName = DataProviderFactory.getDataProvider().getAppkey();
        scanReq.havanaId = Login.getUserId();
        scanReq.currentSite = Login.getLoginSite();
        scanReq.key = fragment.mScanKey;
        ScanResponse response = null;
        // The catch makes a thrown exception look like no response, so handleResponse shows the
        // network-error toast.
        try {
            response = ScanServiceImpl.getInstance().confirm(scanReq);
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
