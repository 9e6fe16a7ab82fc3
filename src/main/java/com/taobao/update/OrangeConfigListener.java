/*
 * A callback for Orange config updates that, on any change, reads two keys from the update
 * namespace and ignores its argument. A non-empty rule string is saved to the default shared
 * preferences under the same key. A non-empty instant-patch JSON string is passed to
 * InstantPatchUpdater.
 */
package com.taobao.update;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.y;
import com.taobao.update.datasource.OrangeConfigKeys;
import com.taobao.update.instantpatch.InstantPatchUpdater;

class OrangeConfigListener implements y {
    final UpdateController updater;
    final UpdateConfig config;

    OrangeConfigListener(UpdateController updater, UpdateConfig config) {
        this.updater = updater;
        this.config = config;
    }

    @Override
    public void onConfigUpdate(String s) {
        String rule = OrangeConfig.getInstance().getConfig(OrangeConfigKeys.NAMESPACE, OrangeConfigKeys.RULE_KEY, "");
        // A missing key returns the empty default, so the rule saved earlier is kept.
        if (!TextUtils.isEmpty(rule)) {
            PreferenceManager.getDefaultSharedPreferences(config.application).edit().putString(OrangeConfigKeys.RULE_KEY, rule).apply();
        }
        String jsonConfig = OrangeConfig.getInstance().getConfig(OrangeConfigKeys.NAMESPACE, OrangeConfigKeys.INSTANT_PATCH_KEY, "");
        if (!TextUtils.isEmpty(jsonConfig)) {
            InstantPatchUpdater.getInstance().updateConfig(jsonConfig);
        }
    }
}
