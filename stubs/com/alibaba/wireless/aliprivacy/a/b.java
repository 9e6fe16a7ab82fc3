// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.a;

import com.alibaba.wireless.aliprivacy.config.AuthConfigAdapter;

/** AuthConfigAdapter under its short name; BI subscribes to the settings. */
public interface b extends AuthConfigAdapter {
    void BI();

    @Override
    default void subscribeConfig() {
        BI();
    }
}
