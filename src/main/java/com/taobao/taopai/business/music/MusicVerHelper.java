/*
 * Holds one public static integer constant, VER_ENABLE_AUDIO, shared by other classes.
 */
package com.taobao.taopai.business.music;

public class MusicVerHelper {
    public static final int VER_ENABLE_AUDIO = 4;
}
