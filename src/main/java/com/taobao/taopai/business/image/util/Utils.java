/*
 * Stateless helpers of the image pages: dp to pixel conversion, status bar height and coloring,
 * the rotation an image's EXIF data asks for, and a local broadcast of ACTION_CANCEL.
 */
package com.taobao.taopai.business.image.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * Helpers of the image pages.
 */
public class Utils {

    /** local broadcast sent when the image flow is given up */
    public static final String ACTION_CANCEL = "com.taobao.taopai.image.ACTION_CANCEL";

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 10 dp at density
        // 2.625 is 26.25 + 0.5, cast to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the platform dimension up by name; an id of 0 means it wasn't found, and then the
        // height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Clockwise degrees the image's exif orientation asks for, 0 when it has none.
     */
    public static int readExifInterface(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations fall to the default and give 0, as does a file
            // whose EXIF data can't be read.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static void sendCancelBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CANCEL));
    }

    /**
     * Draws the status bar in color, with dark icons on a light color.
     */
    public static void transparencyBar(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag has to be cleared and the bar-background flag set for the status
        // bar color to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Brightness uses the luma weights 299/587/114 scaled by 1000, so the threshold is 186 on
        // a 0–255 scale; white gives 255000 and gets dark icons, grey 128 gives 128000 and keeps
        // light ones.
        int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
        if (r * 299 + g * 587 + b * 114 > 186000) {
            View decor = window.getDecorView();
            // The flag is ORed in so the decor view's other system UI flags stay set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
