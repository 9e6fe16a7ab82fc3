/*
 * Base class for the entry routes. Callers fill a parameter map through putParam and then call
 * execute. execute first runs the subclass's checkParams. When the check passes, it may record
 * entry info in the QPSession, and it tags the session with the source page URL when a webview id
 * is given. It then copies every parameter into the session extras unless a reset is pending, and
 * finally calls the subclass's route. Any exception thrown after the check is swallowed, and
 * execute then returns false.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.entry.EntranceUrlUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class EntranceRoute {
    /**
     * Parameters gathered before execute; every step of execute reads them, and subclasses read
     * them back through getParam.
     */
    private Map<String, String> mParams = new HashMap<>();
    private boolean prepareEnabled = true;

    /**
     * Null or empty keys are dropped; a repeated key overwrites the earlier value, and null values
     * are stored as given.
     */
    public final void putParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mParams.put(key, value);
    }

    /**
     * True only for a non-empty value made of digits: "12" passes, while "" and "1a" fail. A
     * digits-only value can still be too large to parse as an int.
     */
    protected static boolean isDigitsParam(Map<String, String> params, String key) {
        if (params == null) return false;
        if (!params.containsKey(key)) return false;
        if (TextUtils.isEmpty(params.get(key))) return false;
        return TextUtils.isDigitsOnly(params.get(key));
    }

    /**
     * True when the key is present with a non-empty value.
     */
    protected static boolean hasParam(Map<String, String> params, String key) {
        return params != null && !TextUtils.isEmpty(params.get(key));
    }

    /**
     * Subclasses override this to return false and skip prepareEnterInfo.
     */
    protected boolean isPrepareEnabled() {
        return prepareEnabled;
    }

    protected void prepareEnterInfo() {
        QPSession.beginIfNeeded();
        // enter_op wins whenever the key exists, even with a null value; otherwise the channel is
        // extracted from the ch parameter.
        String channel = mParams.containsKey("enter_op") ? mParams.get("enter_op") : EntranceUrlUtils.extractChannel(mParams.get("ch"));
        ProjectParams.setEnterOp(channel);
        if (mParams.containsKey("extern")) {
            QPSession.putExtra("extern", mParams.get("extern"));
        }
    }

    public final boolean execute(Context context) {
        boolean result = false;
        // A failed check returns before anything touches the session.
        boolean isReset = checkParams(mParams);
        if (!isReset) return false;
        try {
            if (isPrepareEnabled()) {
                prepareEnterInfo();
            }
            String webViewId = mParams.get("webview_id");
            if (!TextUtils.isEmpty(webViewId)) {//h5页面跳转，向session中埋一个url_from
                SoftReference<QinpaiWebView> softReference = QinpaiWebView.Companion.getWebViewRefs().get(webViewId);
                if (softReference != null && softReference.get() != null) {
                    QPSession.putParam("url_from", URLEncoder.encode(softReference.get().getUrl()));
                }
            }
            // With a reset pending, the parameters are not copied into the session extras, but
            // route still runs.
            if (!QPSession.getInstance().pendingReset) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    QPSession.putExtra(entry.getKey(), entry.getValue());
                }
            }
            // Exceptions from route are swallowed as well, so result stays false.
            result = route(context, mParams);
        } catch (Exception ignore) {

        }
        return result;
    }

    boolean checkParams(Map<String, String> params) {
        return true;
    }

    abstract boolean route(Context mContext, Map<String, String> map);

    String getParam(String key) {
        return mParams.get(key);
    }

}
