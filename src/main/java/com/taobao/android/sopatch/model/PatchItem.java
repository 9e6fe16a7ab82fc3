/*
 * Immutable description of one file inside a patch: its name, MD5, size and patch version.
 */
package com.taobao.android.sopatch.model;

public class PatchItem {
    private final String name;
    private final String md5;
    private final long size;

    private final int patchVersion;

    /**
     * Package-private; PatchFactory.createPatchItem is the public way to build one.
     */
    PatchItem(String name, int patchVersion, String md5, long size) {
        this.name = name;
        this.md5 = md5;
        this.size = size;
        this.patchVersion = patchVersion;
    }

    public String getMd5() {
        return md5;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public String name() {
        return name;
    }

    public long size() {
        return size;
    }
}
