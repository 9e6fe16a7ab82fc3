// Stand-in for outside code: hot-patch loader, written from its callers. No patches are delivered to
// this machine, so applying finds none and the patch info stays empty.
package com.android.alibaba.ip.server;

import android.content.Context;

public class InstantPatcher {
    /** Versions of the applied patch; empty when none is applied. */
    public static class PatchInfo {
        public String baseVersion = "";
        public int patchVersion;
    }

    private final Context context;
    private final PatchInfo patchInfo = new PatchInfo();

    private InstantPatcher(Context context) {
        this.context = context;
    }

    public static InstantPatcher create(Context context) {
        return new InstantPatcher(context);
    }

    /** Returns whether a patch was applied. */
    public boolean applyPatch() {
        return false;
    }

    public PatchInfo getPatchInfo() {
        return patchInfo;
    }
}
