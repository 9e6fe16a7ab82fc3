/*
 * Holds an ordered list of HCConfig items parsed from a JSON object's "configItems" array and
 * hands them out by position, falling back to an empty HCConfig rather than failing. Parse and
 * lookup errors are logged instead of thrown.
 */
package com.alibaba.aliweex.hc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.utils.WXLogUtils;

import java.util.LinkedList;
import java.util.List;

public class HCConfigManager{
    private List<HCConfig> configs;

    public HCConfigManager(JSONObject jsonObject) {
        configs = new LinkedList<HCConfig>();
        try {
            // A missing "configItems" array or a bad item lands in the catch below, so the list
            // keeps the items parsed before the failure, or stays empty.
            final JSONArray jsonArray = jsonObject.getJSONArray("configItems");
            for (int i = 0; i < jsonArray.size(); i++) {
                configs.add(jsonArray.getObject(i, HCConfig.class));
            }
        } catch (RuntimeException e) {
             WXLogUtils.e("MarketConfigManager", WXLogUtils.getStackTrace(e));
        }
    }

    public HCConfig getConfig(int index) {
        HCConfig config; 
        try {
            config = configs.get(index);
        } catch (RuntimeException e) {
            WXLogUtils.e("MarketConfigManager", WXLogUtils.getStackTrace(e));
            config = new HCConfig();
        }
        return config;
    }

    public HCConfig getDefaultConfig() {
        return getConfig(0);
    }
}
