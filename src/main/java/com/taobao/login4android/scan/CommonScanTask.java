/*
 * Reports a scanned code to the server for the QR scan fragment and updates the fragment's page
 * from the reply. requestCommonScan runs off the UI thread and builds a CommonScanParam from login
 * state plus fragment.mScanKey, the same key the confirm and cancel tasks send. onPostExecute
 * routes the response through handleResponse. That method either fills in the title, subtitle,
 * logo and mConfirmMsg, opens an H5 page, hands off to the fragment's session, intercept or
 * tip-dialog handling, or shows a network-error toast.
 */
package com.taobao.login4android.scan;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.scan.impl.ScanServiceImpl;
import com.ali.user.mobile.scan.model.CommonScanParam;
import com.ali.user.mobile.scan.model.CommonScanResponse;
import com.ali.user.mobile.scan.model.CommonScanResult;
import com.taobao.login4android.Login;
import com.taobao.login4android.sdk.R;

/**
 * 扫码
 * 
 */
class CommonScanTask extends AsyncTask<Object, Void, CommonScanResponse> {

    final QrScanFragment fragment;

    CommonScanTask(QrScanFragment fragment) {
        this.fragment = fragment;
    }

    protected void handleResponse(CommonScanResponse response) {
        // Skips all handling if the activity is gone or finishing, since every branch below
        // touches it.
        if (fragment.mAttachedActivity == null || fragment.mAttachedActivity.isFinishing()) {
            return;
        }
        if (response != null) {
            if (response.code == 3000) {
                // 扫码成功,更新标题、副标题及logo
                if (response.returnValue != null) {
                    // Reached only for code 3000 with a non-null returnValue. With a null
                    // returnValue this block is skipped and control drops to the network-error
                    // toast.
                    String titleMsg = ((CommonScanResult) response.returnValue).titleMsg;
                    String subTitleMsg = ((CommonScanResult) response.returnValue).subTitleMsg;
                    fragment.mConfirmMsg = ((CommonScanResult) response.returnValue).confirmMsg;
                    if (!TextUtils.isEmpty(titleMsg)) {
                        fragment.mScanTitleTextView.setText(titleMsg);
                    }
                    if (!TextUtils.isEmpty(subTitleMsg)) {
                        fragment.mScanSubTitleView.setText(subTitleMsg);
                    }
                    // The subtitle colour depends on whether a confirm message came back. For
                    // example, an empty confirmMsg passes false to getSubTitleTextColor.
                    fragment.mScanSubTitleView.setTextColor(fragment.mAttachedActivity.getResources().getColor(
                        fragment.getSubTitleTextColor(!TextUtils.isEmpty(fragment.mConfirmMsg))));

                    fragment.updateLogo(((CommonScanResult) response.returnValue).logoUrl);
                    return;
                }
            } else if (response.code == 14034) {
                fragment.handleSessionExpired();
                return;
            } else if ("H5".equals(response.actionType)) {
                if (response.returnValue != null) {
                    if (!TextUtils.isEmpty(((CommonScanResult) response.returnValue).h5Url)) {
                        Login.openUrl(fragment.mAttachedActivity, ((CommonScanResult) response.returnValue).h5Url);
                        fragment.mAttachedActivity.finish();
                        return;
                    } else {
                        if (!TextUtils.isEmpty(response.message)) {
                            fragment.showTipDialog(response);
                            return;
                        }
                    }
                }
            } else {
                if(fragment.handleIntercept(response)){
                    return;
                }
                if (!TextUtils.isEmpty(response.message)) {
                    fragment.showTipDialog(response);
                    return;
                }
            }
        }
        fragment.toast(fragment.mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
    }

    @Override
    protected CommonScanResponse doInBackground(Object... params) {
        return requestCommonScan(params);
    }

    protected CommonScanResponse requestCommonScan(Object... params) {
        CommonScanParam scanReq = new CommonScanParam();
        scanReq.appName = DataProviderFactory.getDataProvider().getAppkey();
        scanReq.havanaId = Login.getUserId();
        scanReq.sid = Login.getSid();
        scanReq.currentSite = Login.getLoginSite();
        // An empty fragment.mUrl returns null before any request is built into a call, and an
        // empty mScanKey skips the request. Both cases end in the network-error toast.
        if (TextUtils.isEmpty(fragment.mUrl)) {
            return null;
        }
        CommonScanResponse response = null;
        if (!TextUtils.isEmpty(fragment.mScanKey)) {
            try {
                scanReq.key = fragment.mScanKey;
                response = ScanServiceImpl.getInstance().commonScan(scanReq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(CommonScanResponse scanResponse) {
        handleResponse(scanResponse);
    }

}
