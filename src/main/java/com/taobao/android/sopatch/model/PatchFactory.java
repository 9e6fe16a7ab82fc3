/*
 * Builds model objects from patch metadata. toPatchFile resolves an item to its file on disk
 * through PatchFileLocator, and toPatchSet does this for every item of a PatchInfo and collects
 * the results into a set tagged with the given mode.
 */
package com.taobao.android.sopatch.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.sopatch.storage.PatchFileLocator;

import java.io.File;
import java.util.List;

public class PatchFactory {

    @Nullable
    public static PatchFile toPatchFile(PatchItem item) {
        File out = PatchFileLocator.findPatch(item);
        // When no file is on disk this returns null, which PatchSet.addFile ignores, so toPatchSet
        // skips that item; three items with one missing give a set of size 2.
        if (out == null) {
            return null;
        }

        return new PatchFile(item.name(), out.getAbsolutePath(), item.getMd5(), item.getPatchVersion());
    }

    @NonNull
    public static PatchSet toPatchSet(PatchInfo patchInfo, String mode) {
        List<PatchItem> items = patchInfo.getItems();
        PatchSet patchSet = new PatchSet(patchInfo.getPatchVersion(), mode);
        if (items != null) {
            for (PatchItem item : items) {
                PatchFile file = toPatchFile(item);
                patchSet.addFile(file);
            }
        }
        return patchSet;
    }

    @NonNull
    public static PatchItem createPatchItem(String name, String md5, long size, int patchVersion) {
        // The parameter order here differs from the PatchItem constructor, which takes the version
        // second.
        return new PatchItem(name, patchVersion, md5, size);
    }
}
