/*
 * Returns the current process name from SystemUtils.getProcessName instead of scanning
 * getRunningAppProcesses, and logs that name under the ComplianceFix tag before returning it.
 */
package com.taobao.tao;

import android.content.Context;
import android.util.Log;

import com.taobao.tixel.magicwand.common.utils.SystemUtils;

public class TaobaoApplication {
    public static String getProcessName(Context context) {
        // 直接取当前进程名，不遍历 getRunningAppProcesses
        String processName = SystemUtils.getProcessName();
        android.util.Log.d("ComplianceFix", "[TaobaoApplication] 登录 SDK 反射取进程名命中桩类: " + processName + " (跳过 getRunningAppProcesses)");
        return processName;
    }
}
