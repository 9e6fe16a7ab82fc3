/*
 * Handles the bridge action prefetch by collecting the top-level keys of the JSON parameters as
 * URLs and handing them to the core, then replying with success.
 */
package com.taobao.zcache.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.taobao.zcache.core.IZCacheCore;
import com.taobao.zcache.core.ZCacheManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefetchPlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // 检查 action 合法性
        if (!TextUtils.equals(action, "prefetch")) {
            // Any other action name returns false without touching the callback.
            return false;
        }

        IZCacheCore core = ZCacheManager.getCore();
        WVResult res = new WVResult();

        // 当前环境没 zcache，直接返回失败
        if (core == null) {
            callback.error(res);
            return true;
        }

        ArrayList<String> preUrls = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                preUrls.add(iterator.next());
            }
        } catch (JSONException e) {
            // doNothing
        }

        // 通知 core 预下载
        core.prefetch(preUrls);
        // Success is sent whenever a core exists, even for an empty list.
        callback.success(res);

        return true;
    }
}
