package com.taobao.android.ugcvision.template.modules.mediapick.config;

import android.graphics.Color;
import android.os.Environment;

import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.RotateBitmapProcessor;
import com.taobao.android.ugcvision.template.util.ImageFileUtils;
import com.taobao.uikit.extend.feature.image.ImageOptions2;

import java.io.File;

public final class PickConfig {
    public static ImageOptions2 processors = new ImageOptions2();

    public static String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/QianNiuUGC";
    public static String tempDir = Environment.getExternalStorageDirectory() + "/QianNiuUGCTemp";

    static {
        // Shared options that rotate decoded images by their EXIF orientation.
        processors.setProcessors(new RotateBitmapProcessor());

        if (!ImageFileUtils.isFileExist(saveDir)) {
            new File(saveDir + File.separator).mkdirs();
        }
    }
    public static class ThemeOptions {
        public static IMediaPickClient.GridStyle gridOptions = new IMediaPickClient.GridStyle();
        public static IMediaPickClient.GridStyle barOptions = new IMediaPickClient.GridStyle();
        static {
            // Media grid uses three columns. The bar below uses a single column with a 1px
            // divider.
            gridOptions.spanCount = 3;
            gridOptions.spacing = 15;
            gridOptions.spacingColor = 0xFF000000;

            barOptions.spanCount = 1;
            barOptions.spacing = 1;
            barOptions.spacingColor = Color.parseColor("#262626");
        }
    }
}
