// Stand-in for outside code: sign-in SDK, written from its callers.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    DEV(0, 2),
    PRE(1, 1),
    ONLINE(2, 0);

    private final int envType;
    private final int sdkEnvType;

    LoginEnvType(int envType, int sdkEnvType) {
        this.envType = envType;
        this.sdkEnvType = sdkEnvType;
    }

    public int getEnvType() {
        return envType;
    }

    public int getSdkEnvType() {
        return sdkEnvType;
    }
}
