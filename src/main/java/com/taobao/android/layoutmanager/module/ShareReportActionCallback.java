/*
 * ActivityHost for share reporting: it returns the menu as given, while ShareModule builds the
 * report bundle from the share parameters.
 */
package com.taobao.android.layoutmanager.module;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.uikit.actionbar.ActionMenu;
import com.taobao.uikit.actionbar.ActivityHost;

/**
 * 进行分享操作上报
 */
final class ShareReportActionCallback implements ActivityHost {
    final JSONObject shareParams;
    final ActionMenu menu;

    ShareReportActionCallback(JSONObject shareParams, ActionMenu menu) {
        this.shareParams = shareParams;
        this.menu = menu;
    }

    /**
     * generateReportBundle runs again on each call, because nothing is cached here.
     */
    @Override
    public Bundle getBundle() {
        return ShareModule.generateReportBundle(shareParams);
    }

    @Override
    public ActionMenu getMenuData() {
        return menu;
    }
}
