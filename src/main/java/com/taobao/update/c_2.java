package com.taobao.update;

/** {@link UpdateManager} under its short names. */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    /** getInstance(). */
    public static c_2 bJA() {
        return INSTANCE;
    }

    /** init(config, isMainProcess). */
    public void a(a_2 config, boolean isMainProcess) {
        UpdateManager.getInstance().init(config.toConfig(), isMainProcess);
    }
}
