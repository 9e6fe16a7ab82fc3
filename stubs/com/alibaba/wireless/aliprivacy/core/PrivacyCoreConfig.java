// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.core;

import com.alibaba.wireless.aliprivacy.a.d;
import com.alibaba.wireless.aliprivacy.config.AuthConfigAdapter;
import com.alibaba.wireless.aliprivacy.config.AuthPolicy;
import com.alibaba.wireless.aliprivacy.config.PrivacyListener;

/** What the privacy core is started with. */
public class PrivacyCoreConfig {
    public final AuthConfigAdapter configAdapter;
    public final AuthPolicy authPolicy;
    public final PrivacyListener listener;
    public final d tracker;

    private PrivacyCoreConfig(ConfigBuilder builder) {
        configAdapter = builder.configAdapter;
        authPolicy = builder.authPolicy;
        listener = builder.listener;
        tracker = builder.tracker;
    }

    public static class ConfigBuilder {
        private final AuthConfigAdapter configAdapter;
        private AuthPolicy authPolicy;
        private PrivacyListener listener;
        private d tracker;

        public ConfigBuilder(AuthConfigAdapter configAdapter) {
            this.configAdapter = configAdapter;
        }

        public ConfigBuilder setAuthPolicy(AuthPolicy authPolicy) {
            this.authPolicy = authPolicy;
            return this;
        }

        public ConfigBuilder setListener(PrivacyListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfigBuilder setTracker(d tracker) {
            this.tracker = tracker;
            return this;
        }

        public PrivacyCoreConfig build() {
            return new PrivacyCoreConfig(this);
        }
    }
}
