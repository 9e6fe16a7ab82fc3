/*
 * Maps an opaque ARGB color to a counterpart for a dark look, using one of three rule sets chosen
 * by ver: 2, 0, or any other value. adaptColor converts the color to HSV. A color with low
 * saturation and hue near 0 is replaced by one of the fixed gray shades according to its value.
 * Any other color is either returned as is or rebuilt from adjusted saturation and brightness. The
 * gray shades are per-instance state that initColors fills on the first adaptColor call.
 */
package com.taobao.qui.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class DarkColorMapper {

    /**
     * Fixed shades returned for near-gray inputs; they hold 0 until initColors has run.
     */
    @ColorInt
    private int darkerGray;
    @ColorInt
    private int lighterGray;
    @ColorInt
    private int lightestGray;
    @ColorInt
    private int mediumGray;
    @ColorInt
    private int darkGray;
    @ColorInt
    private int midGray;
    @ColorInt
    private int lightGray;
    @ColorInt
    private int softGray;
    @ColorInt
    private int darkestGray;
    @ColorInt
    private int dimGray;
    private volatile boolean hasInit = false;

    /**
     * Runs at the start of every adaptColor call; the hasInit flag makes later calls return at
     * once, so the strings are parsed once per instance.
     */
    private void initColors() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        lightestGray = Color.parseColor("#EEEEEE");
        lighterGray = Color.parseColor("#DDDDDD");
        darkGray = Color.parseColor("#777777");
        darkerGray = Color.parseColor("#383838");
        mediumGray = Color.parseColor("#888888");
        midGray = Color.parseColor("#808080");
        lightGray = Color.parseColor("#AAAAAA");
        softGray = Color.parseColor("#949494");
        darkestGray = Color.parseColor("#333333");
        dimGray = Color.parseColor("#555555");
    }

    /**
     * True when num lies in [leftPercent/100, rightPercent/100] with both ends inclusive, so (37,
     * 43, 0.40f) is true and (37, 43, 0.435f) is false.
     */
    private boolean isWithinPercent(int leftPercent, int rightPercent, float num) {
        return num >= leftPercent / 100.0 && num <= rightPercent / 100.0;
    }

    @ColorInt
    public int adaptColor(@ColorInt int color, int ver) {
        initColors();
        // Translucent colors skip all mapping and come back unchanged.
        if (Color.alpha(color) < 255) {
            return color;
        }
        @ColorInt int res = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (ver == 2) {
            // near-gray colors map to fixed gray shades by brightness
            if (hsv[0] < 36 && hsv[1] < 0.1) {
                // Value 0.10 picks lightestGray and 0.96 picks darkestGray, while values in the
                // gaps between bands, such as 0.80 or white's 1.0, match nothing and keep the
                // input color.
                if (isWithinPercent(0, 20, hsv[2])) {
                    res = lightestGray;
                } else if (isWithinPercent(21, 36, hsv[2])) {
                    res = lighterGray;
                } else if (isWithinPercent(37, 43, hsv[2])) {
                    res = lightGray;
                } else if (isWithinPercent(44, 57, hsv[2])) {
                    res = softGray;
                } else if (isWithinPercent(58, 63, hsv[2])) {
                    res = mediumGray;
                } else if (isWithinPercent(64, 74, hsv[2])) {
                    res = midGray;
                } else if (isWithinPercent(84, 87, hsv[2])) {
                    res = darkGray;
                } else if (isWithinPercent(88, 93, hsv[2])) {
                    res = darkerGray;
                } else if (isWithinPercent(94, 99, hsv[2])) {
                    res = darkestGray;
                }
            } else {
                // Only two cases change the color: a strong bright color with hue above 225 keeps
                // 80% of its saturation (0.9 becomes 0.72), and a pale bright color with hue below
                // 200 loses 0.1 of value (0.95 becomes 0.85).
                if (hsv[0] > 225 && hsv[1] > 0.5 && hsv[2] > 0.85) {
                    hsv[1] *= 0.80F;
                } else if (hsv[0] < 200 && hsv[1] < 0.25 && hsv[2] > 0.85) {
                    hsv[2] -= 0.1F;
                } else if (hsv[0] < 165 && hsv[1] > 0.7 && hsv[2] > 0.9) {
                    return color;
                } else if (hsv[0] > 225 && hsv[1] < 0.5 && hsv[2] > 0.9) {
                    return color;
                } else {
                    return color;
                }
                res = Color.HSVToColor(hsv);
            }
        } else if (ver != 0) {
            // near-gray colors map to fixed gray shades by brightness
            if ((hsv[0] < 36 || Math.abs(hsv[0] - 360) < 36) && hsv[1] < 0.1) {
                // Hue above 324 also counts as near-gray in this mode, because hue wraps at 360,
                // and the lowest band spans value 0 to 0.36, sharing darkestGray with the 0.94 to
                // 0.99 band.
                if (isWithinPercent(0, 36, hsv[2])) {
                    res = darkestGray;
                } else if (isWithinPercent(37, 43, hsv[2])) {
                    res = dimGray;
                } else if (isWithinPercent(44, 57, hsv[2])) {
                    res = softGray;
                } else if (isWithinPercent(58, 63, hsv[2])) {
                    res = mediumGray;
                } else if (isWithinPercent(64, 74, hsv[2])) {
                    res = midGray;
                } else if (isWithinPercent(84, 87, hsv[2])) {
                    res = darkGray;
                } else if (isWithinPercent(88, 93, hsv[2])) {
                    res = darkerGray;
                } else if (isWithinPercent(94, 99, hsv[2])) {
                    res = darkestGray;
                }
            } else {
                // saturationRatio is hue as a percent of the circle (180 degrees gives 50), and
                // saturation and brightness are rescaled to 0-100.
                float saturationRatio = hsv[0] * 100 / 360;
                float saturation = hsv[1] * 100;
                float brightness = hsv[2] * 100;
                // A result below 1 puts the point inside an ellipse centred on saturation 0,
                // brightness 100 with radii 35 and 30; saturation 20 and brightness 90 give about
                // 0.33 + 0.11 = 0.44, so saturation becomes 13 and brightness 113 - 90 = 23.
                float colorfulness = saturation * saturation / 1225 + (100 - brightness) * (100 - brightness) / 900;
                if (colorfulness < 1) {
                    saturation -= saturation / 100 * 35;
                    brightness = 113 - brightness;
                } else if (colorfulness > 1 && saturation * saturation / 1225 + (100 - brightness) * (100 - brightness) / 6400 < 1) {
                    // Reached outside the first ellipse but inside a wider one whose brightness
                    // radius is 80; a colorfulness of exactly 1 fails both tests.
                    saturation -= saturation / 100 * 40;
                    brightness = 113 - brightness;
                } else {
                    // Outside both ellipses, only hue between 162 and 234 degrees with saturation
                    // and brightness of at least 95 is changed.
                    if (saturationRatio >= 45 && saturationRatio <= 65
                            && saturation >= 95
                            && brightness >= 95) {
                        saturation -= saturation / 100 * 40;
                        brightness = 113 - brightness;
                    }
                }
                hsv[1] = Math.abs(saturation) / 100;
                // 113 - brightness exceeds 100 when brightness is under 13 (5 gives 108), so value
                // is capped at 1.0.
                hsv[2] = Math.min(100, Math.abs(brightness)) / 100;
                res = Color.HSVToColor(hsv);
            }
        } else {
            // near-gray colors map to fixed gray shades by brightness
            if ((hsv[0] < 36 || Math.abs(hsv[0] - 360) < 36) && hsv[1] < 0.1) {
                if (isWithinPercent(0, 20, hsv[2])) {
                    res = lightestGray;
                } else if (isWithinPercent(21, 36, hsv[2])) {
                    res = lighterGray;
                } else if (isWithinPercent(37, 43, hsv[2])) {
                    res = lightGray;
                } else if (isWithinPercent(44, 57, hsv[2])) {
                    res = softGray;
                } else if (isWithinPercent(58, 63, hsv[2])) {
                    res = mediumGray;
                } else if (isWithinPercent(64, 74, hsv[2])) {
                    res = midGray;
                } else if (isWithinPercent(84, 87, hsv[2])) {
                    res = darkGray;
                } else if (isWithinPercent(88, 93, hsv[2])) {
                    res = darkerGray;
                } else if (isWithinPercent(94, 99, hsv[2])) {
                    res = darkestGray;
                }
            } else {
                // Hue is always below 360, so this skips only hue above 359.9.
                if (Math.abs(hsv[0] - 360) > 0.1) {
                    float saturation = hsv[1] * 100;
                    float brightness = hsv[2] * 100;
                    float colorfulness = saturation * saturation / 1225 + (100 - brightness) * (100 - brightness) / 900;
                    // Colors inside the inner ellipse keep their exact input in this mode.
                    if (colorfulness < 1) {
                        return color;
                    } else {
                        // Saturation drops 35% and brightness rises by 300/brightness inside the
                        // wider ellipse or 700/brightness outside it; saturation 80 and brightness
                        // 50 become 52 and 64.
                        if (colorfulness > 1 && saturation * saturation / 1225 + (100 - brightness) * (100 - brightness) / 6400 < 1) {
                            saturation -= saturation / 100 * 35;
                            brightness += 100 / brightness * 3;
                        } else {
                            saturation -= saturation / 100 * 35;
                            brightness += 100 / brightness * 7;
                        }
                    }
                    hsv[1] = Math.abs(saturation) / 100;
                    hsv[2] = Math.min(100, brightness) / 100;
                    res = Color.HSVToColor(hsv);
                }
            }
        }
        return res;
    }
}
