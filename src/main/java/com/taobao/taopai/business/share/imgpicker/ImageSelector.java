package com.taobao.taopai.business.share.imgpicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the image picker; the picked files' paths come back to the activity under the config's
 * request code as the string list "select_result".
 */
public class ImageSelector {

    public static final String EXTRA_RESULT = "select_result";

    static ImageConfig config;

    public static void open(Activity activity, ImageConfig config) {
        if (config == null) {
            return;
        }
        ImageSelector.config = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), config.requestCode);
    }

    public static ImageConfig getConfig() {
        return config;
    }
}
