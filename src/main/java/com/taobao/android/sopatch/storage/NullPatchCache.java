/*
 * Provides an empty PatchCache: every lookup and getRootDir return null, and clear does nothing.
 * PatchFileLocator uses it when there is no external cache directory, so callers need no separate
 * null checks.
 */
package com.taobao.android.sopatch.storage;

import com.taobao.android.sopatch.model.PatchInfo;
import com.taobao.android.sopatch.model.PatchItem;

import java.io.File;

class NullPatchCache implements PatchCache {
    @Override
    public File getRootDir() {
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public File findPatch(PatchItem item) {
        return null;
    }

    @Override
    public File findPatch(PatchInfo patch) {
        return null;
    }

    @Override
    public File findFile(String suffix) {
        return null;
    }
}
