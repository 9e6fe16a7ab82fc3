/*
 * Subscribes to the aliprivacy_config namespace: BI registers an update listener tied to this
 * subscriber, then requests that namespace's current configs.
 */
package com.alibaba.wireless.aliprivacyext.adapter;

import com.alibaba.wireless.aliprivacy.a.b;
import com.taobao.orange.OrangeConfig;

public class OrangeConfigSubscriber implements b {
    @Override
    public void BI() {
        String[] strGroupName = new String[]{"aliprivacy_config"};
        //regist listener
        OrangeConfig.getInstance().registerListener(strGroupName, new OrangeConfigUpdateListener(this));
        OrangeConfig.getInstance().getConfigs("aliprivacy_config");
    }
}
