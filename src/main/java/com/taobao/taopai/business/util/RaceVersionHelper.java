package com.taobao.taopai.business.util;

/**
 * The material version that the race renderer reads.
 */
public class RaceVersionHelper {
    public static final int MATERIAL_VERSION = 610;

    public static int getMaterialVer() {
        return MATERIAL_VERSION;
    }
}
