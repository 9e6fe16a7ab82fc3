/*
 * Base for routed entrances. Parameters are collected with putParam, then open validates them
 * through checkParams, records session data and calls the subclass's execute. Any exception from
 * reporting or execute makes open return false.
 */
package com.taobao.tixel.pibusiness.entry.entrance;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class EntranceBase {

    private boolean reportEnabled = true;

    protected boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * Starts a session if needed and copies the extern parameter into its extras when present.
     */
    protected void reportExtern() {
        QPSession.beginIfNeeded();
        if (mParams.containsKey("extern")) {
            QPSession.putExtra("extern", mParams.get("extern"));
        }
    }

    /**
     * Filled by putParam before open; the same map is passed to checkParams and execute.
     */
    private Map<String, String> mParams = new HashMap<>();

    abstract boolean execute(Context context, Map<String, String> params);

    public final void putParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mParams.put(key, value);
    }

    boolean checkParams(Map<String, String> params) {
        return true;
    }

    public final boolean open(Context context) {
        if (!checkParams(mParams)) {
            return false;
        }

        try {

            if (isReportEnabled()) {
                reportExtern();
            }
            // When webview_id names a live web view, its URL is URL-encoded and saved as url_from
            // in the session before execute runs.
            String web_view_id = mParams.get("webview_id");
            if (!TextUtils.isEmpty(web_view_id)) {
                if (QinpaiWebView.Companion.getWebViewRefs().get(web_view_id).get() != null) {
                    QPSession.putParam("url_from", URLEncoder.encode(QinpaiWebView.Companion.getWebViewRefs().get(web_view_id).get().getUrl()));
                }

            }
            return execute(context, mParams);
        } catch (Exception ignore) {
        }

        return false;
    }
}
