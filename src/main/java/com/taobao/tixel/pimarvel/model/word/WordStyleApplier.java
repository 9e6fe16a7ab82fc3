/*
 * Applies text-style settings to engine clips and remembers them per track so they can be replayed
 * onto new clips. applyStyleProperty records each value in the static styleOverrides map under
 * "trackId_styleType", then dispatches on the style code to one editor setter and ignores values
 * of the wrong boxed type. Code 800 applies a whole style from a material file, which resets the
 * clip and branches on the file's "type". applyOverrides replays a track's entries with 800 first,
 * so the individual tweaks land on top. The map is static and shared by every caller and track.
 */
package com.taobao.tixel.pimarvel.model.word;

import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordStyleBean;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.marvel.java.ResourceInspector;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.storage.StorageHelper;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.model.base.BaseData;
import com.taobao.tixel.pimarvel.model.base.TimelineClipLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 花字样式应用业务
 */
public class WordStyleApplier {
    /**
     * Keys look like "3_1" for track 3, style 1. Values are whatever was passed to
     * applyStyleProperty, and they are read back by applyOverrides and the two getters below.
     */
    private static Map<String, Object> styleOverrides = new HashMap<>();

    /**
     * Serves as the textCombo resolver. If the entry's "remoteId" has a non-empty saved path in
     * the preferences, that path replaces the entry's "path". It returns Pass in every case, so no
     * entry is rejected.
     */
    private static ResourceInspector.Ret resolveRemotePath(SharedPreferences prefs, Map map) {
        String remoteId = (String) map.get("remoteId");
        if (!TextUtils.isEmpty(remoteId)) {
            String path = prefs.getString(remoteId, "");
            if (!TextUtils.isEmpty(path)) {
                map.put("path", path);
            }
        }
        return ResourceInspector.Ret.Pass;
    }

    /**
     * The first parameter becomes the track part of the key. A value whose toString is empty
     * removes the entry instead of storing it, so an empty value clears that override.
     */
    private static void putStyleOverride(int clipId, int styleType, @NonNull Object styleInfo) {
        String key = clipId + "_" + styleType;
        if (styleInfo == null || styleInfo.toString().equals("")){
            styleOverrides.remove(key);
        } else {
            styleOverrides.put(key, styleInfo);
        }
    }

    public static void applyStyleProperty(MarvelBox marvelBox, String styledClipId, int trackId, int styleType, Object styleInfo) {
        // A null value neither stores an override nor changes the clip.
        if (styleInfo == null) return;

        // The value is stored before the type checks below, so even a value of the wrong type for
        // its case is kept and replayed later.
        putStyleOverride(trackId, styleType, styleInfo);

        switch (styleType) {
            case 800: // whole style from a material file
                 // Position is read before the file style is applied and restored after it, so the
                 // clip stays where it was.
                 float curX = marvelBox.editor.getPositionX(styledClipId);
                 float curY = marvelBox.editor.getPositionY(styledClipId);

                 // A non-BaseData value yields a null path, which applyStyleFromFile treats as a
                 // reset to the default style.
                 String styleFilePath = styleInfo instanceof BaseData ? ((BaseData) styleInfo).mMaterialPath : null;
                 applyStyleFromFile(marvelBox, styledClipId, styleFilePath);

                 marvelBox.editor.setPosition(styledClipId, curX, curY); //重置位置
                break;
            case 1: // text color
                if (styleInfo instanceof Integer){
                    marvelBox.editor.setTextColor(styledClipId, (int) styleInfo);
                }
                break;
            case 6: // text color alpha percent
                if (styleInfo instanceof Integer){
                    // Replaces only the alpha of the current color: 50 percent on 0xFFFF0000 gives
                    // alpha 127 with the red kept.
                    long color = withAlphaPercent(marvelBox.editor.getTextColor(styledClipId), (int) styleInfo);
                    marvelBox.editor.setTextColor(styledClipId, (int)color);
                }
                break;
            case 5: // font
                // Without a BaseData material the loader's default font path is used, and the font
                // is set only if that file exists.
                String fontPath = styleInfo instanceof BaseData ? ((BaseData) styleInfo).mMaterialPath : TimelineClipLoader.Companion.getFontPath();
                if (FileUtil2.isFileExist(fontPath)) {
                    marvelBox.editor.setTextFont(styledClipId, fontPath);
                }
                break;
            case 7: // text size
                if (styleInfo instanceof Integer){
                    // The value is a size level that the loader converts to a scale factor, so
                    // text size is applied as clip scale.
                    float fontSize = TimelineClipLoader.Companion.levelToFloat((int) styleInfo);
                    marvelBox.editor.setScale(styledClipId, fontSize);
                }
                break;
            case 8:
                if (styleInfo instanceof Float){
                    marvelBox.editor.setPositionX(styledClipId, (float)styleInfo);
                }
                break;
            case 9:
                if (styleInfo instanceof Float){
                    marvelBox.editor.setPositionY(styledClipId, (float)styleInfo);
                }
                break;
            case 2: // bold
                if (styleInfo instanceof Integer){
                    // For the on/off codes 2, 3, 4, 100 and 200, only the Integer 1 turns the
                    // property on, and any other integer turns it off.
                    marvelBox.editor.setTextBold(styledClipId, (int)styleInfo == 1);
                }
                break;
            case 10: // rotation
                if (styleInfo instanceof Float){
                    marvelBox.editor.setRotate(styledClipId, (float) styleInfo);
                }
                break;
            case 3: // italics
                if (styleInfo instanceof Integer){
                    marvelBox.editor.setTextItalics(styledClipId,(int)styleInfo == 1);
                }
                break;
            case 4: // underline
                if (styleInfo instanceof Integer){
                    marvelBox.editor.setTextUnderline(styledClipId,(int)styleInfo == 1);
                }
                break;
            case 100: // outline on/off
                if (styleInfo instanceof Integer){
                    marvelBox.editor.setTextOutlineEnable(styledClipId, (int) styleInfo == 1);
                }
                break;
            case 101: // outline color
                if (styleInfo instanceof Integer){
                    marvelBox.editor.setTextOutlineColor(styledClipId, (int) styleInfo);
                }
                break;
            case 102: // outline size
                if (styleInfo instanceof Float){
                    marvelBox.editor.setTextOutlineSize(styledClipId, (float)styleInfo);
                }
                break;
            case 103: // outline color alpha percent
                if (styleInfo instanceof Integer){
                    long outLineColor = withAlphaPercent(marvelBox.editor.getTextOutlineColor(styledClipId), (int) styleInfo);
                    marvelBox.editor.setTextOutlineColor(styledClipId, (int)outLineColor);
                }
                break;
            case 200: // shadow on/off
                if (styleInfo instanceof Integer){
                    marvelBox.editor.setTextShadowEnable(styledClipId, (int) styleInfo == 1);
                }
                break;
            case 201: // shadow color
                if (styleInfo instanceof Integer){
                    marvelBox.editor.setTextShadowColor(styledClipId, (int) styleInfo);
                }
                break;
            case 202: // shadow offset x
                if (styleInfo instanceof Float){
                    marvelBox.editor.setTextShadowOffsetX(styledClipId,(float)styleInfo);
                }
                break;
            case 203: // shadow offset y
                if (styleInfo instanceof Float){
                    marvelBox.editor.setTextShadowOffsetY(styledClipId,(float)styleInfo);
                }
                break;
            case 204: // shadow color alpha percent
                if (styleInfo instanceof Integer){
                    long shadowColor = withAlphaPercent(marvelBox.editor.getTextShadowColor(styledClipId), (int) styleInfo);
                    marvelBox.editor.setTextShadowColor(styledClipId, (int)shadowColor);
                }
                break;
        }
    }

    /**
     * Applies a whole WordStyleConfig at once. Outline size and color and shadow color are written
     * only when the matching enable flag is 1, so a disabled effect keeps its earlier values.
     * Shadow offsets, underline, font and position are not touched here.
     */
    public static void applyTextStyle(MarvelBox marvelBox, String clipId, WordStyleConfig wordStyleInfo) {
        marvelBox.editor.setTextColor(clipId, (int) wordStyleInfo.mTextColor);
        marvelBox.editor.setScale(clipId, TimelineClipLoader.Companion.levelToFloat(wordStyleInfo.mTextSize));

        marvelBox.editor.setTextOutlineEnable(clipId, wordStyleInfo.mOutlineEnable == 1);
        if (wordStyleInfo.mOutlineEnable == 1) {
            marvelBox.editor.setTextOutlineSize(clipId, wordStyleInfo.mOutlineSize);
            marvelBox.editor.setTextOutlineColor(clipId, (int) wordStyleInfo.mOutlineColor);
        }
        marvelBox.editor.setTextShadowEnable(clipId, wordStyleInfo.mShadowEnable == 1);
        if (wordStyleInfo.mShadowEnable == 1) {
            marvelBox.editor.setTextShadowColor(clipId, (int) wordStyleInfo.mShadowColor);
        }

        marvelBox.editor.setTextBold(clipId, wordStyleInfo.mBold == 1);
        marvelBox.editor.setTextItalics(clipId, wordStyleInfo.mItalics == 1);
    }

    private static void applyStyleFromFile(MarvelBox marvelBox, String clipId, String styleFilePath) {
        // Bubble styles are applied first on every path, including an empty path or an empty file.
        marvelBox.editor.applyTextBubbleStyles(clipId);
        if (TextUtils.isEmpty(styleFilePath)) {
            resetTextStyle(marvelBox, clipId);
            return;
        }
        String json = FileUtil2.readFromFile(styleFilePath);
        // An empty read returns without resetting, which leaves the earlier text style in place.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.optString("type");
            // The reset runs only after the JSON parses, so a malformed file throws from the
            // constructor before it and the current style is kept.
            resetTextStyle(marvelBox, clipId);
            if (TextUtils.equals("colorfulText", type)) {
                marvelBox.editor.setTextColorfulConfig(clipId, styleFilePath);
            } else if (TextUtils.equals("textCombo", type)) {
                // Combo styles resolve their resources through resolveRemotePath, which looks up
                // remote ids in the "sp_material" preferences.
                SharedPreferences preferences = StorageHelper.getSharedPreferences(AppHolder.INSTANCE.getApplication(), "sp_material");
                marvelBox.editor.setTextProperties(clipId, styleFilePath, map -> resolveRemotePath(preferences, map));
            } else {
                // Any other type is read as a WordStyleBean from the "info" field. Shadow offsets
                // and outline size are written only when their effect is enabled.
                WordStyleBean styleInfo = JSON.parseObject(jsonObject.getString("info"), WordStyleBean.class);

                marvelBox.editor.setTextColor(clipId, (int) styleInfo.mTextColor);
                marvelBox.editor.setTextBold(clipId, styleInfo.mBold == 1);

                marvelBox.editor.setTextItalics(clipId, styleInfo.mItalics == 1);
                marvelBox.editor.setTextUnderline(clipId, styleInfo.mUnderline == 1);

                if (styleInfo.mShadowEnable == 1) {
                    marvelBox.editor.setTextShadowEnable(clipId, true);
                    marvelBox.editor.setTextShadowColor(clipId, (int) styleInfo.mShadowColor);
                    marvelBox.editor.setTextShadowOffsetX(clipId, styleInfo.mShadowOffsetX);
                    marvelBox.editor.setTextShadowOffsetY(clipId, styleInfo.mShadowOffsetY);
                } else {
                    marvelBox.editor.setTextShadowEnable(clipId, false);
                }

                if (styleInfo.mOutlineEnable == 1) {
                    marvelBox.editor.setTextOutlineEnable(clipId, true);
                    marvelBox.editor.setTextOutlineColor(clipId, (int) styleInfo.mOutlineColor);
                    marvelBox.editor.setTextOutlineSize(clipId, styleInfo.mOutlineSize);
                } else {
                    marvelBox.editor.setTextOutlineEnable(clipId, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the default look: opaque white text, with italics, underline, outline, shadow and bold
     * off and the colorful config cleared. Font, size and position are left as they are.
     */
    private static void resetTextStyle(MarvelBox marvelBox, String clipId) {
        marvelBox.editor.setTextColor(clipId, 0xffffffff);
        marvelBox.editor.setTextItalics(clipId, false);
        marvelBox.editor.setTextUnderline(clipId, false);
        marvelBox.editor.setTextOutlineEnable(clipId, false);
        marvelBox.editor.setTextShadowEnable(clipId, false);
        marvelBox.editor.setTextBold(clipId, false);
        marvelBox.editor.setTextColorfulConfig(clipId, "");
    }

    /**
     * Preset of a black outline of size 5, italics and a black shadow offset 14 by 14. The last
     * call leaves the shadow color black with alpha 30 * 255 / 100 = 76.
     */
    public static void applyOutlineShadowStyle(MarvelBox marvelBox, String clipId) {
        marvelBox.editor.setTextOutlineEnable(clipId, true);
        marvelBox.editor.setTextOutlineColor(clipId, 0xFF000000);
        marvelBox.editor.setTextOutlineSize(clipId, 5);

        marvelBox.editor.setTextItalics(clipId, true);
        marvelBox.editor.setTextShadowEnable(clipId, true);
        marvelBox.editor.setTextShadowColor(clipId, 0xFF000000);
        marvelBox.editor.setTextShadowOffsetX(clipId, 14);
        marvelBox.editor.setTextShadowOffsetY(clipId, 14);
        marvelBox.editor.setTextShadowColor(clipId, withAlphaPercent(0xFF000000, 30));
    }

    /**
     * Keeps the red, green and blue bytes of the color and sets alpha to that percent of 255 using
     * integer division, so 30 gives 76 and 100 gives 255.
     */
    private static int withAlphaPercent(long color, int alpha) {
        return Color.argb((alpha * 255) / 100, (int) ((color >> 16) & 0xFF), (int) ((color >> 8) & 0xFF), (int) ((color) & 0xFF));
    }

    /**
     * Replays every stored override for trackId onto the new clip; the whole style (800) goes
     * first, the rest follow HashMap iteration in unspecified order.
     */
    public static void applyOverrides(MarvelBox engine, String newClipId, int trackId) {
        // The whole style goes first because applying it resets the clip's text look; applying it
        // later would wipe out the individual overrides.
        Object wholeStyle = styleOverrides.get(trackId + "_800");
        if (wholeStyle != null) {
            applyStyleProperty(engine, newClipId, trackId, 800, wholeStyle);
        }
        for (Map.Entry<String, Object> entry : styleOverrides.entrySet()) {
            // Each key is split at "_" into a track and a style code. Entries of other tracks and
            // the 800 entry are skipped.
            int key = Integer.valueOf(entry.getKey().split("_")[0]);
            int styleType = Integer.valueOf(entry.getKey().split("_")[1]);

            if (key == trackId && styleType != 800) {
                Object styleInfo = entry.getValue();
                // applyStyleProperty stores the same value again under the same key, so replaying
                // leaves the map's contents unchanged.
                applyStyleProperty(engine, newClipId, key, styleType, styleInfo);

            }
        }
    }

    /**
     * Returns the stored whole-style (800) value for the track, or null if there is none; the cast
     * expects a BaseData.
     */
    public static BaseData getBackgroundMaterial(int engineTrackIndex) {
        String key = engineTrackIndex + "_800";
        return styleOverrides.containsKey(key) ? (BaseData) styleOverrides.get(key) : null;
    }

    /**
     * Same lookup, for the font override (style 5).
     */
    public static BaseData getTextMaterial(int engineTrackIndex) {
        String key = engineTrackIndex + "_5";
        return styleOverrides.containsKey(key) ? (BaseData) styleOverrides.get(key) : null;
    }

}
