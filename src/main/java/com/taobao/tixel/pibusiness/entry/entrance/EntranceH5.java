/*
 * Entrance that opens a web page from the url parameter after checking its host against built-in
 * domains and a remotely configured host list; a rejected URL shows a toast instead of opening.
 */
package com.taobao.tixel.pibusiness.entry.entrance;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class EntranceH5 extends EntranceBase {

    private String mUrl = "";

    /**
     * Only http and https URLs pass. A built-in host, or any subdomain of one, matches.
     * Remote-config hosts must match exactly. A URL with no host throws and is rejected.
     */
    private boolean isWhitelistedUrl(final String url) {
        try {
            Uri uri = Uri.parse(url);
            if (!"https".equalsIgnoreCase(uri.getScheme()) && !"http".equalsIgnoreCase(uri.getScheme())) {
                return false;
            }
            final String domain = uri.getHost();

            // The leading dot in the suffix check means m.yuque.com passes but notyuque.com does
            // not.
            if (domain.equals("marketplace.example") || domain.endsWith(".marketplace.example")
                    || domain.equals("yuque.com") || domain.endsWith(".yuque.com")) {
                return true;
            } else {
                String h5Whitelist = RemoteConfig2.getH5HostWhitelist();

                if (!TextUtils.isEmpty(h5Whitelist)) {
                    // The remote value is parsed as a JSON array of host strings; a malformed
                    // value throws and is caught below, giving false.
                    JSONArray array = JSONArray.parseArray(h5Whitelist);
                    int size = array.size();
                    for (int i = 0; i < size; i++) {
                        if (TextUtils.equals(array.getString(i), domain)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.loge("EntranceH5", "check_url", e.getMessage());
        }
        return false;
    }

    @Override
    boolean checkParams(Map<String, String> params) {
        String url = params.get("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Kept for execute, which may append to it; an empty or absent url makes open return false
        // before execute.
        mUrl = url;
        return true;
    }

    @Override
    boolean execute(Context context, Map<String, String> params) {

        try {
            if (params.containsKey("no_title")) {
                mUrl += (mUrl.contains("?") ? "&" : "?") + "no_title" + "=" + params.get("no_title");
            }
        } catch (Exception ignore) {

        }

        Map<String, String> properties = new HashMap<>();
        properties.put("url", mUrl);
        // Tracks the exposure with the full parameter map.
        TrackUtils.sendPageExposureSimple("api", "h5url", params);

        // The check runs on the URL after no_title is appended, and execute returns true whether
        // the page opens or only the toast shows.
        if (isWhitelistedUrl(mUrl)) {

            Navigator.openWebView(context, mUrl, "");
        } else {
            ToastUtils.toastShow(AppHolder.INSTANCE.getApplication(), "打开的网址不在管控名单中！");
        }

        return true;
    }
}
