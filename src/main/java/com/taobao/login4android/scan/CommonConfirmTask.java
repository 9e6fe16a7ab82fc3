/*
 * Sends a common confirm request (app key, user id, sid, scan key, site) in the background and
 * dispatches the CommonScanResponse on the UI thread. handleResponse branches on the numeric code
 * and delegates to fragment methods for session expiry, interception and tip dialogs. When none of
 * those apply, it falls back to a network-error toast.
 */
package com.taobao.login4android.scan;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.scan.impl.ScanServiceImpl;
import com.ali.user.mobile.scan.model.CommonScanParam;
import com.ali.user.mobile.scan.model.CommonScanResponse;
import com.taobao.login4android.Login;
import com.taobao.login4android.sdk.R;

/**
 * 扫码——>确认
 * 
 */
class CommonConfirmTask extends AsyncTask<Object, Void, CommonScanResponse> {

    final QrScanFragment fragment;

    CommonConfirmTask(QrScanFragment fragment) {
        this.fragment = fragment;
    }

    protected void handleResponse(CommonScanResponse response) {
        // Guards against the activity having gone away while the request ran. Without it, the
        // finish, dialog or toast calls below would dereference a null activity or act on a
        // closing one.
        if (fragment.mAttachedActivity == null || fragment.mAttachedActivity.isFinishing()) {
            return;
        }
        if (response != null) {
            if (response.code == 3000) {
                fragment.mAttachedActivity.finish();
                return;
            } else if (response.code == 14034) {
                fragment.handleSessionExpired();
                return;
            } else {
                // Any code other than 3000 or 14034 is first offered to handleIntercept. Only if
                // that returns false is a non-empty message shown in a tip dialog; an empty
                // message falls through to the toast.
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
        return requestCommonConfirm(params);
    }

    protected CommonScanResponse requestCommonConfirm(Object... params) {
        CommonScanParam scanReq = new CommonScanParam();
        scanReq.appName = DataProviderFactory.getDataProvider().getAppkey();
        scanReq.havanaId = Login.getUserId();
        scanReq.sid = Login.getSid();
        scanReq.key = fragment.mScanKey;
        scanReq.currentSite = Login.getLoginSite();
        CommonScanResponse response = null;
        // A thrown exception becomes null and so ends in the network-error toast.
        try {
            response = ScanServiceImpl.getInstance().commonConfirm(scanReq);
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
