// Stand-in for outside code: remote config service, written from its callers.
package com.taobao.orange;

public final class OConstant {
    private OConstant() {
    }

    public enum ENV {
        ONLINE(0),
        PREPARE(1),
        TEST(2);

        private final int envMode;

        ENV(int envMode) {
            this.envMode = envMode;
        }

        public int getEnvMode() {
            return envMode;
        }
    }

    public enum SERVER {
        TAOBAO,
        YOUKU
    }

    public enum UPDMODE {
        O_XMD,
        O_ALL,
        O_EVENT
    }
}
