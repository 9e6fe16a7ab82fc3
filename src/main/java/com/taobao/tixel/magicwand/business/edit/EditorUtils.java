/*
 * Static helpers for the edit screen: default-font setup, a clip-id map of clip data, a saved
 * preference, panel sizing, subtitle text wrapping and trimming, and the mappings between slider
 * positions and scale or alpha values. Two values persist across calls: clipDataMap and the cached
 * panel height.
 */
package com.taobao.tixel.magicwand.business.edit;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.util.file.AssetUtils;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public final class EditorUtils {

    /**
     * Keyed by clip id; a second put with the same id replaces the earlier entry.
     */
    private static final Map<String, BaseData> clipDataMap = new HashMap<>();

    /**
     * The asset is copied only when the target file is missing, so later calls only register the
     * existing path with the core editor.
     */
    public static void setupDefaultFont(Context context, MarvelBox marvelBox) {
        if (!FileUtils2.isFileExist(getDefaultFontPath())) {
            AssetUtils.copyAssetToFile(context, "font/Alibaba-PuHuiTi-Heavy.ttf", getDefaultFontPath());
        }
        marvelBox.editor.getCoreEditor().setDefaultFontFile(getDefaultFontPath());
    }

    public static void putClipData(String clipId, BaseData data) {
        // Stamps the id onto the data before storing it, so the map key and the data's own id
        // always match.
        data.mClipId = clipId;
        clipDataMap.put(clipId, data);
    }

    public static void clearClipData() {
        clipDataMap.clear();
    }

    public static String getDefaultFontPath() {
        return StoragePaths.getFontDir() + "Alibaba-PuHuiTi-Heavy.ttf";
    }

    public static boolean isApplyAllSubtitles() {
        // Reads as true when the preference has never been written.
        return PrefsHelper.getBoolean(MagicWandApplication.getContext(), "key_editor_apply_all_same_word", true);
    }

    public static void setApplyAllSubtitles(boolean applyAllSubtitles) {
        PrefsHelper.putBoolean(MagicWandApplication.getContext(), "key_editor_apply_all_same_word", applyAllSubtitles);
    }

    private static int maxPanelHeight = 0;

    /**
     * Computed lazily as screen height minus 350dp, capped at screen width, then cached. For
     * example, height 2000 px with 350dp = 1050 px gives 950, which is below a 1080 px width. A
     * result of zero or less is not kept and is recomputed on the next call.
     */
    public static int getMaxPanelHeight() {
        if (maxPanelHeight <= 0) {
            maxPanelHeight = ThemeConstants.screenHeight - ScreenUtils.dip2px(MagicWandApplication.getContext(), 350.0F);
            if (maxPanelHeight > ThemeConstants.screenWidth) {
                maxPanelHeight = ThemeConstants.screenWidth;
            }
        }
        return maxPanelHeight;
    }

    /**
     * Expects a positive charactersPerLine. The insert offset adds res - 1 to step past the
     * newlines already inserted. For "abcdefghij" with 4, it inserts at 4, then at 9, giving
     * "abcd\nefgh\nij". A length that is an exact multiple gets no trailing newline, because the
     * loop needs res * n strictly below the length.
     */
    public static String insertLineBreaks(String input, int charactersPerLine) {
        if (TextUtils.isEmpty(input) || input.length() <= charactersPerLine) {
            return input;
        }
        StringBuilder sb = new StringBuilder(input);
        int res = 1;
        while (res * charactersPerLine < input.length()) {
            sb.insert(res * charactersPerLine + (res - 1), "\n");
            res++;
        }
        return sb.toString();
    }

    public static float alphaFromColor(long color) {
        // Takes bits 24 to 31 (the alpha byte of an ARGB value) and scales them to 0..1; for
        // example, 0x80FFFFFF gives 128/255, about 0.502.
        return (int) ((color >> 24) & 0XFF) * 1.0f / 255;
    }

    public static int progressFromFloat(float value) {
        // Piecewise map from a scale to slider progress: values above 1 fill 15..100 (3.0 gives 85
        // + 15 = 100), and 0.3..1 fills 1..15 (0.3 gives 1). Results are truncated toward zero.
        return value > 1 ? ((int) ((value - 1) * 85 / 2)) + 15 : ((int) ((value - 0.3f) * 14 / 0.7f)) + 1;
    }

    public static float intToFloat(int value) {
        // Inverse of progressFromFloat: 100 gives 1 + 2 * 85 / 85 = 3, and 8 gives 0.3 + 0.7 * 7 /
        // 14 = 0.65.
        return value > 15 ? 1 + 2f * (value - 15) / 85 : .3f + 0.7f * (value - 1) / 14f;
    }

    public static int floatToPercent(float value) {
        // Treats 16 as 100 percent and truncates; for example, 8 gives 50.
        return (int) (value * 100 / 16);
    }

    public static String wrapText(String subtitle) {
        return insertLineBreaks(subtitle, 12);
    }

    /**
     * Removes only one final character, and only when it is an ASCII comma, a full-width comma or
     * an ideographic full stop; "hi，" becomes "hi". Null or empty text is returned unchanged.
     */
    public static String trimTrailingComma(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        char comma = text.charAt(text.length() - 1);
        if (comma == ',' || comma == '，' || comma == '。') {
            return text.substring(0, text.length() - 1);
        }
        return text;
    }
}
