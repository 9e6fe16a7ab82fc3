// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.config;

/** Source of the privacy core's remote settings; asked to start listening when the core starts. */
public interface AuthConfigAdapter {
    void subscribeConfig();
}
