/*
 * Describes a patch file store that has a root location, can be cleared, and looks up files by
 * patch item, patch info or suffix.
 */
package com.taobao.android.sopatch.storage;

import com.taobao.android.sopatch.model.PatchInfo;
import com.taobao.android.sopatch.model.PatchItem;

import java.io.File;

public interface PatchCache {

    File getRootDir();

    void clear();

    File findPatch(PatchItem item);

    File findPatch(PatchInfo item);

    File findFile(String suffix);
}
