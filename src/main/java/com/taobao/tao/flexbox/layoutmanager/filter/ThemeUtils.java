package com.taobao.tao.flexbox.layoutmanager.filter;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.DeviceProfile;

import java.util.List;

/**
 * The "theme" filters of page expressions: isElder (the host's elder mode) and scale (its screen
 * ratio).
 */
public class ThemeUtils {
    public static Object handleFilter(String name, List params) {
        DeviceProfile profile = AdapterHub.getInstance().getDeviceProfile();
        switch (name) {
            case "isElder":
                return profile != null && profile.isElder();
            case "scale":
                return profile != null ? profile.getScreenRatio(null) : 1.0;
            default:
                return "";
        }
    }
}
