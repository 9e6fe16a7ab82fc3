/*
 * Holds static settings shared across the media picker: image options whose processor rotates
 * bitmaps by their EXIF orientation, a save folder under DCIM and a temporary folder on external
 * storage. The static block runs on first use of the class and creates the save folder if it is
 * missing. ThemeOptions holds two list styles: a three-column grid and a one-column bar.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.config;

import android.graphics.Color;
import android.os.Environment;

import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.RotateBitmapProcessor;
import com.taobao.android.ugcvision.template.util.ImageFileUtils;
import com.taobao.uikit.extend.feature.image.ImageOptions2;

import java.io.File;

public final class PickConfig {
    /**
     * Loaded images go through RotateBitmapProcessor, so they are shown upright.
     */
    public static ImageOptions2 processors = new ImageOptions2();

    public static String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/QianNiuUGC";
    /**
     * PickIntentFactory uses this as the output folder, and MediaPickPresenter deletes it.
     */
    public static String tempDir = Environment.getExternalStorageDirectory() + "/QianNiuUGCTemp";

    static {
        processors.setProcessors(new RotateBitmapProcessor());

        if (!ImageFileUtils.isFileExist(saveDir)) {
            new File(saveDir + File.separator).mkdirs();
        }
    }
    public static class ThemeOptions {
        public static IMediaPickClient.UISytle gridOptions = new IMediaPickClient.UISytle();
        public static IMediaPickClient.UISytle barOptions = new IMediaPickClient.UISytle();
        static {
            // Three columns with a gap of width 15 in opaque black (0xFF000000).
            gridOptions.columnCount = 3;
            gridOptions.gapWidth = 15;
            gridOptions.gapColor = 0xFF000000;

            // A single column separated by 1-wide gaps of a dark gray.
            barOptions.columnCount = 1;
            barOptions.gapWidth = 1;
            barOptions.gapColor = Color.parseColor("#262626");
        }
    }
}
