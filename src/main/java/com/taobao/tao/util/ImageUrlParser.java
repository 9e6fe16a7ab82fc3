/*
 * Splits image URLs into a base URL and the strategy parameters encoded in them. parseUrl cuts off
 * a fragment or query part and reads the extension. parseImageUrl matches the size, quality and
 * format suffix after the last slash, fills an ImageStrategyExtra from its groups and strips that
 * suffix from the URL. The compiled pattern is cached in a static field on first use.
 */
package com.taobao.tao.util;

import android.text.TextUtils;

import com.taobao.tao.image.ImageLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlParser {
    private static Pattern urlPattern;

    static ImageStrategyExtra parseImageUrl(String url, ImageStrategyExtra result) {
        int index;
        if (result == null) {
            result = new ImageStrategyExtra();
        }
        index = url.lastIndexOf('.');
        // A URL with no dot yields null rather than a partly filled result.
        if (index < 0) {
            return null;
        }
        result.ext = url.substring(index);
        if (urlPattern == null) {
            // Matches the size, quality and format suffix appended to an image URL
            urlPattern = Pattern.compile("_(?:(?:(?:\\.webp)|(?:\\.heic))|((?:(?:(\\d+)x(\\d+)(xz)?(co0)?(c[xy]\\d+i\\d)?)|([Qq]\\d{2})|(s\\d{2,3})){1,3}(?:\\.jpg)?(?:_(?:(?:\\.webp)|(?:\\.heic)))?))(?:END_IMAGE_URL)?$");
        }
        Matcher m = urlPattern.matcher(url);
        int lastPos = url.lastIndexOf('/');
        if (lastPos < 0) {
            lastPos = 0;
        }
        // Searching from the last slash skips directory names. E.g. pic.jpg_60x60q90.jpg gives
        // width 60, height 60, qualityFlag q90 and url pic.jpg.
        if (m.find(lastPos) == false) {
            return null;
        }
        if (m.groupCount() < 6) {
            return null;
        }
        // If a number is too large for int, the failure is logged. Fields assigned after the
        // failing parse keep their earlier values, and the URL is still stripped.
        try {
            String widthGroup = m.group(2);
            String heightGroup = m.group(3);
            String cropGroup = m.group(4);
            result.hasCrop = !TextUtils.isEmpty(m.group(5));
            result.hasQuality = !TextUtils.isEmpty(m.group(6));
            String qGroup = m.group(7);
            String sGroup = m.group(8);
            if (!TextUtils.isEmpty(widthGroup)) {
                result.width = Integer.parseInt(widthGroup);
            }
            if (!TextUtils.isEmpty(heightGroup)) {
                result.height = Integer.parseInt(heightGroup);
            }
            if (!TextUtils.isEmpty(cropGroup)) {
                result.cropFlags = cropGroup;
            }
            if (!TextUtils.isEmpty(qGroup)) {
                result.qualityFlag = qGroup;
            }
            if (!TextUtils.isEmpty(sGroup)) {
                result.sizeFlag = sGroup;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ImageLogger.e("STRATEGY.ALL", "ImageStrategyExtra parseImageUrl convert number error:%s", e.getMessage());
        }
        result.url = m.replaceFirst("");
        return result;
    }

    public static ImageStrategyExtra parseUrl(String url) {
        int i;
        ImageStrategyExtra extra = new ImageStrategyExtra();
        i = url.indexOf("#");
        // A '#' at position 0 or none at all falls back to the first '?'.
        if (i <= 0) {
            i = url.indexOf("?");
        }
        if (i > 0) {
            // E.g. img/a.png?x=1 gives url img/a.png, suffix ?x=1 and ext .png.
            String suffix = url.substring(i);
            url = url.substring(0, i);
            extra.suffix = suffix;
        } else {
            extra.suffix = "";
        }
        extra.url = url;
        i = extra.url.lastIndexOf('.');
        // The dot must follow the last slash, so a dot in a host or directory name is not taken as
        // the extension; ext then stays null.
        if (i > 0 && i > extra.url.lastIndexOf('/')) {
            extra.ext = extra.url.substring(i);
        }
        return extra;
    }

    public static class ImageStrategyExtra {
        public int width;
        public int height;
        public String cropFlags;
        public String qualityFlag;
        public String sizeFlag;
        public String url;
        public String ext;
        public boolean hasCrop;
        public boolean hasQuality;
        public String suffix;

        public ImageStrategyExtra() {
            // Only cropFlags gets a non-null default; the other strings stay null until set.
            cropFlags = "";
        }
    }
}
