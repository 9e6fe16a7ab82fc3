package com.taobao.tixel.media;

public class MediaFlags {
    /**
     * Returns whether bit 0x4 is set in the given flags.
     * */
    public static boolean isFlagSet(int flags) {
        // Other bits are ignored: flags 5 and 4 give true, 3 gives false.
        return (flags & 0x4) != 0;
    }
}
