/*
 * Applies an instant patch at startup. When the patch's base version matches, it adds the patch
 * version to crash-report headers.
 */
package com.taobao.tixel.magicwand.common.startup

import android.text.TextUtils
import com.android.alibaba.ip.server.InstantPatcher
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.crash.CrashReporter

class PatchInitializer {
    fun init() {
        val patcher = InstantPatcher.create(MagicWandApplication.getContext())
        // Applied before patchInfo is read below, so the version check sees the result of this
        // apply.
        patcher.applyPatch()
        if (TextUtils.equals(patcher.patchInfo.baseVersion, "3.27.0")) {
            //patch的基线版本为3.27.0时，上报patch版本
            CrashReporter.instance.addHeader("patch_version", patcher.patchInfo.patchVersion.toString())
        }
    }
}
