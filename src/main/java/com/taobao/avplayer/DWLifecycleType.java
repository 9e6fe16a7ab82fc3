package com.taobao.avplayer;

/**
 * Phases of an interactive video: before playback, the middle (with its begin and end), and after
 * it ends.
 */
public enum DWLifecycleType {
    BEFORE,
    MID_BEGIN,
    MID,
    MID_END,
    AFTER
}
