/*
 * Entry route that opens a web page from the url parameter. checkParams stores the URL. route
 * appends an optional no_title query value and sends a page exposure event. It opens the page with
 * an empty title only when the host passes isAllowedUrl, and otherwise shows a toast.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WebRoute extends EntranceRoute {
    /**
     * Filled by checkParams and extended by route, so one instance carries the URL across both
     * calls.
     */
    private String mUrl = "";

    @Override
    boolean checkParams(Map<String, String> params) {
        String url = params.get("url");
        if (TextUtils.isEmpty(url)) return false;
        mUrl = url;
        if (TextUtils.isEmpty(mUrl)) return false;
        return true;
    }

    /**
     * Accepts http and https URLs on taobao.com, yuque.com and their subdomains. The dot in the
     * suffix check keeps "nottaobao.com" out. Any other host must equal an entry of the configured
     * JSON array exactly. A missing host or bad JSON throws and leaves the result false.
     */
    private boolean isAllowedUrl(String url) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(url);
            if (!"https".equalsIgnoreCase(uri.getScheme()) && !"http".equalsIgnoreCase(uri.getScheme())) return false;
            String host = uri.getHost();
            if (host.equals("taobao.com") || host.endsWith(".taobao.com")
                    || host.equals("yuque.com") || host.endsWith(".yuque.com")) {
                result = true;
            } else {
                String whiteListStr = QinpaiConfig.getH5HostWhitelist();
                if (!TextUtils.isEmpty(whiteListStr)) {
                    JSONArray array = JSONArray.parseArray(whiteListStr);
                    for (int i = 0, size = array.size(); i < size; i++) {
                        if (TextUtils.equals(array.getString(i), host)) {
                            result = true;
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            TLog.loge("EntranceH5", "check_url", e.getMessage());
        }
        return result;
    }

    @Override
    boolean route(Context context, Map<String, String> params) {
        try {
            if (params.containsKey("no_title")) {
                mUrl += (mUrl.contains("?") ? "&" : "?") + "no_title" + "=" + params.get("no_title");
            }
        } catch (Exception e) {

        }
        Map<String, String> track = new HashMap<>();
        track.put("url", mUrl);
        // The exposure event carries the whole parameter map.
        TrackUtils.sendPageExposureSimple("api", "h5url", params);
        if (isAllowedUrl(mUrl)) {//h5 白名单校验
            Navigator.openWebViewWithTitle(context, "", mUrl);
        } else {
            // A rejected host gets a fixed toast message and no page, yet the route still returns
            // true.
            ToastUtils.toastShow(MagicWandApplication.getContext(),
                    "\u6253\u5f00\u7684\u7f51\u5740\u4e0d\u5728\u7ba1\u63a7\u540d\u5355\u4e2d\uff01");
        }
        return true;
    }
}
