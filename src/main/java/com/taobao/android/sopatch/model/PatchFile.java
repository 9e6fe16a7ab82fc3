/*
 * Immutable record of one patch file on disk: the library name, its absolute path, the expected
 * MD5 and the patch version it came from.
 */
package com.taobao.android.sopatch.model;

/**
 *
 *
 * 补丁文件,其name对应具体的类库名称
 */
public class PatchFile {
    private final String name;
    private final String path;
    private final String md5;
    /**
     * Transient, so Java serialization leaves it out; it has no getter and only appears in
     * toString.
     */
    private transient final int patchVersion;

    PatchFile(String name, String path, String md5, int patchVersion) {
        this.name = name;
        this.path = path;
        this.md5 = md5;
        this.patchVersion = patchVersion;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public String toString() {
        return path + "(" + patchVersion + ")";
    }
}
