// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.config;

/** Told of the privacy core's events. */
public interface PrivacyListener {
}
