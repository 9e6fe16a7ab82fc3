/*
 * Compares the manufacturer string from android.os.Build against fixed maker names.
 */
package com.taobao.uikit.extend.util;

public class DeviceUtils {

    public static boolean isXiaomiDevice() {
        return "Xiaomi".equals(android.os.Build.MANUFACTURER);
    }
    
    public static boolean isHuaweiDevice(){
    	// Ignores letter case, unlike the exact, case-sensitive comparison above.
    	return "HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }
    
    public static boolean isMeizuDevice(){
    	return "Meizu".endsWith(android.os.Build.MANUFACTURER);
    }

}
