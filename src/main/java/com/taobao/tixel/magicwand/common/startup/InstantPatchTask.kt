/*
 * Applies any instant patch at startup. Only when the patch's base version equals the fixed string
 * checked below does it add the patch version to the crash report's extra info.
 */
package com.taobao.tixel.magicwand.common.startup

import android.text.TextUtils
import com.android.alibaba.ip.server.InstantPatcher
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.crash.CrashDataManager

class InstantPatchTask {
    fun init() {
        val patcher = InstantPatcher.create(MagicWandApplication.getContext())
        patcher.applyPatch()
        if (TextUtils.equals(patcher.patchInfo.baseVersion, "3.13.2")) {
            CrashDataManager.addExtraInfo(
                "patch_version",
                patcher.patchInfo.patchVersion.toString()
            )
        }
    }
}
