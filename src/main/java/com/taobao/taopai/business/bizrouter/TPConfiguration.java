package com.taobao.taopai.business.bizrouter;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The business settings of the workflows, one JSON object per flow name, read from the remote
 * config ("taopai" group, key "workflow_biz_config").
 */
public class TPConfiguration {
    private JSONObject config = new JSONObject();

    public void fetchConfig() {
        String value = OrangeConfig.getInstance().getConfig("taopai", "workflow_biz_config", "");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            config = new JSONObject(value);
        } catch (JSONException ignored) {
            // A broken value leaves the settings empty.
        }
    }

    /**
     * The settings of one flow, or null when it has none.
     */
    public JSONObject getConfig(String flowName) {
        return config.optJSONObject(flowName);
    }
}
