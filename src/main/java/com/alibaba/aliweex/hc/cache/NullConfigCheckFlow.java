/*
 * Filter step over AppResConfig values whose test is true exactly when the incoming config is
 * null; a config with an empty or null file map still counts as non-null.
 */
package com.alibaba.aliweex.hc.cache;

import android.taobao.windvane.packageapp.zipapp.data.AppResConfig;

import com.alibaba.aliweex.plugin.WorkFlow;

class NullConfigCheckFlow extends WorkFlow.Filter<AppResConfig> {
    /**
     * 检查配置是否为空
     */
    final PackageStore host;

    NullConfigCheckFlow(PackageStore host) {
        this.host = host;
    }

    @Override
    protected boolean filter(AppResConfig in) {
        return isNullConfig(in);
    }

    protected boolean isNullConfig(AppResConfig t) {
        if (t == null) {
            return true;
        } else {
            return false;
        }
    }
}
