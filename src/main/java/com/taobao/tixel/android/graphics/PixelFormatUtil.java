package com.taobao.tixel.android.graphics;

public class PixelFormatUtil {

    // bytes per pixel of the given format, 0 if the format is not handled
    public static int getChannelCount(int format) {

        switch (format) {
            case 1:
            case 2:
                return 4;
            case 8:
            case 9:
            case 11:
                return 1;
        }

        // Zero means unknown; a size multiplied by it silently becomes 0.
        return 0;
    }

}
