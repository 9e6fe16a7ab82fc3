/*
 * Picks once, when the class loads, the CPU ABI name that patch libraries are matched against.
 */
package com.taobao.android.sopatch.util;

import android.os.Build;

import com.taobao.android.sopatch.config.SoPatchConfig;
import com.taobao.update.utils.UpdateUtils;

public class AbiUtils {

    private static String cpuAbi = Build.CPU_ABI;

    static {
        // From API 21, 8-byte pointers select the first 64-bit ABI, otherwise the first 32-bit
        // ABI; an empty list or an older device keeps Build.CPU_ABI.
        if (Build.VERSION.SDK_INT >= 21) {
            if (UpdateUtils.getPointerSize(SoPatchConfig.getInstance().getContext()) == 8
                    && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                cpuAbi = Build.SUPPORTED_64_BIT_ABIS[0];
            } else if (Build.SUPPORTED_32_BIT_ABIS.length > 0){
                cpuAbi = Build.SUPPORTED_32_BIT_ABIS[0];
            }
        }
    }

    public static String getCpuAbi() {
        return cpuAbi;
    }

}
