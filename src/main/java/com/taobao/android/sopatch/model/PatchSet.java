/*
 * Groups the patch files of one patch version and mode, keyed by file name. PatchFactory fills it,
 * and PatchCache indexes it by those names.
 */
package com.taobao.android.sopatch.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PatchSet {
    private final Map<String, PatchFile> map = new HashMap<>();
    private final int patchVersion;
    private final String mode;

    public PatchSet(int patchVersion, String mode) {
        this.patchVersion = patchVersion;
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    /**
     * Returns the backing map itself, so any change made through it alters this set.
     */
    public Map<String, PatchFile> getFiles() {
        return map;
    }

    public void addFile(PatchFile patchFile){
        if (patchFile != null) {
            // A second file with the same name replaces the first; null is ignored.
            map.put(patchFile.getName(), patchFile);
        }
    }

    public PatchFile getFile(String name) {
        if (!TextUtils.isEmpty(name)) {
            return map.get(name);
        }
        return null;
    }

    public int size() {
        return map.size();
    }

    @Override
    public String toString() {
        return map.keySet().toString();
    }
}
