// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.config;

/** App rules for asking permissions; none are set by default. */
public class AuthPolicy {
}
