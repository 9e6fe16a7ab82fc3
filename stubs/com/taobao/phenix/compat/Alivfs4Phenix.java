// Stand-in for outside code: image loader, written from its callers. Images are loaded by Glide.
package com.taobao.phenix.compat;

/** Glide keeps its own disk cache, so there is nothing to set up. */
public final class Alivfs4Phenix {
    private Alivfs4Phenix() {
    }

    public static boolean setupDiskCache() {
        return true;
    }
}
