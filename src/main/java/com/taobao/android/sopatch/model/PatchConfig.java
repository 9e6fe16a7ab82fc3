/*
 * Holder for one patch configuration. App version, type, priority and the beta flag are fixed at
 * construction, while the MD5, the patch list and the mode are set afterwards. The mode is passed
 * on to reporting and to PatchFactory.toPatchSet.
 */
package com.taobao.android.sopatch.model;

import java.util.List;

public class PatchConfig {
    private final String appVersion;
    private final String type;
    private final int priority;
    private final boolean beta;
    private String md5;
    /**
     * Null until setPatches is called.
     */
    private List<PatchInfo> patches;
    /**
     * Defaults to "remote" unless setMode replaces it.
     */
    private String mode = "remote";

    public PatchConfig(String appVersion, String type, int priority, boolean beta) {
        this.appVersion = appVersion;
        this.type = type;
        this.priority = priority;
        this.beta = beta;
    }

    public String getAppVersion() {
        return appVersion;
    }


    public String getMd5() {
        return md5;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isBeta() {
        return beta;
    }

    public List<PatchInfo> getPatches() {
        return patches;
    }

    public String getMode() {
        return mode;
    }

    public void setPatches(List<PatchInfo> patches) {
        this.patches = patches;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String type() {
        return type;
    }
}
