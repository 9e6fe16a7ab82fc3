// Stand-in for outside code: the image loader's disk cache set-up under its short name, written from its callers.
package com.taobao.phenix.compat;

/** {@link Alivfs4Phenix} under its short name. */
public final class a_2 {
    private a_2() {
    }

    /** setupDiskCache(). */
    public static boolean ajd() {
        return Alivfs4Phenix.setupDiskCache();
    }
}
