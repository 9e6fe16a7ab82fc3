/*
 * On each update, fetches the whole config map for that namespace and passes it to a_2.ac.
 */
package com.alibaba.wireless.aliprivacyext.adapter;

import com.alibaba.wireless.aliprivacy.a_2;
import com.alibaba.wireless.aliprivacy.d_2;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.y;

import java.util.Map;

class OrangeConfigUpdateListener implements y {

    final OrangeConfigSubscriber owner;

    OrangeConfigUpdateListener(OrangeConfigSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public void onConfigUpdate(String namespace) {
        Map<String, String> configMap = OrangeConfig.getInstance().getConfigs(namespace);
        // A null map is passed on to a_2.ac as is; only the text given to d_2.d below substitutes
        // "empty" for null.
        a_2.ac(configMap);
        d_2.d("OrangeConfigAdapter", configMap != null ? configMap.toString() : "empty");
    }
}
