/*
 * Shows a security warning over the rendered page when a loaded URL counts as external. URL
 * changes only set a flag. Once the view is ready, the warning view is built and message 18 is
 * posted to this object's handler, which draws a fixed warning below the action bar.
 */
package com.alibaba.aliweex.bundle;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.aliweex.utils.ActionBarHelper;
import com.taobao.weex.WXSDKInstance;

public class ExternalUrlWarner implements Handler.Callback, BundleCallbacks.ReadyCallback {
    private Handler mHandler = new Handler(this);
    private SecurityWarningView securityWarning;
    private boolean externalUrlDetected;
    private Activity mActivity;

    public ExternalUrlWarner(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onViewReady(WXSDKInstance instance, View view) {
        // The warning view is built once, attached to the first view that becomes ready.
        if (this.securityWarning == null) {
            this.securityWarning = new SecurityWarningView(instance.getContext(), view);
        }
        if (externalUrlDetected) {
            // The warning is posted rather than shown directly. A URL flagged after the view is
            // ready shows nothing until onViewReady runs again.
            mHandler.sendEmptyMessage(18);
        }
    }

    @Override
    public void onUrlChanged(String url) {
        if (UrlUtils.isExternalUrl(url)) {
            externalUrlDetected = true;
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 18: {
                if (this.securityWarning != null) {
                    this.securityWarning.showWarning(null, "检测到该网址为外部网站，外部网站打开可能存在安全隐患，请注意保护您的个人隐私", ActionBarHelper.getActionBarHeight(this.mActivity));
                    return true;
                }
            }
        }
        return false;
    }
}
