/*
 * Stateless helpers that apply text styling to a clip through marvelBox.meEditor, keyed by clipId.
 * The first setWordStyle changes one property chosen by a numeric type code; it checks the
 * payload's runtime type and ignores mismatches. The WordStyleInfo overload applies a whole style
 * in one pass. setWordEffect reads a JSON effect file and either hands the path to the
 * colorful-text config or copies the decoded "info" fields onto the clip, after clearing earlier
 * styling. Alpha codes keep the current RGB and replace only the alpha through getColor.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordStyleBean;
import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleInfo;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.util.io.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WordEditorHelper {

    /**
     * A null payload returns at once, and a type code with no case does nothing. Integer flags
     * treat 1 as on and any other value as off.
     */
    public static void setWordStyle(MarvelBox marvelBox, String clipId, int type, Object object) {
        if (object == null) {
            return;
        }
        switch (type) {
            // custom effect
            case 800:
                // This case expects a String path; an empty path clears the effect.
                String customEffectPath = (String) object;
                setWordEffect(marvelBox, clipId, customEffectPath);
                break;
            // font color
            case 1:
                if (object instanceof Integer) {
                    marvelBox.meEditor.setTextColor(clipId, (int) object);
                }
                break;
            // font color alpha
            case 6:
                if (object instanceof Integer) {
                    // The payload is a percentage in 0 to 100 that replaces the alpha of the
                    // current text color.
                    long color = getColor(marvelBox.meEditor.getTextColor(clipId), (int) object);
                    marvelBox.meEditor.setTextColor(clipId, (int) color);
                }
                break;
            // font family
            case 5:
                if (object instanceof String) {
                    String fontPath = (String) object;

                    // An empty path falls back to the default font.
                    fontPath = TextUtils.isEmpty(fontPath) ? EditorUtils.getDefaultFontPath() : fontPath;
                    marvelBox.meEditor.setTextFont(clipId, fontPath);
                }
                break;
            // bold
            case 2:
                if (object instanceof Integer) {
                    marvelBox.meEditor.setTextBold(clipId, (int) object == 1);
                }
                break;
            // italics
            case 3:
                if (object instanceof Integer) {
                    marvelBox.meEditor.setTextItalics(clipId, (int) object == 1);
                }
                break;
            // underline
            case 4:
                if (object instanceof Integer) {
                    marvelBox.meEditor.setTextUnderline(clipId, (int) object == 1);
                }
                break;
            // stroke show
            case 100:
                if (object instanceof Integer) {
                    marvelBox.meEditor.setTextOutlineEnable(clipId, (int) object == 1);
                }
                break;
            // stroke color
            case 101:
                if (object instanceof Integer) {
                    marvelBox.meEditor.setTextOutlineColor(clipId, (int) object);
                }
                break;
            // stroke width
            case 102:
                if (object instanceof Float || object instanceof Integer) {
                    // Float and Integer are both accepted and truncated to int, so 2.7f becomes 2.
                    marvelBox.meEditor.setTextOutlineSize(clipId, ((Number) object).intValue());
                }
                break;
            // stroke alpha
            case 103:
                if (object instanceof Integer) {
                    long color = getColor(marvelBox.meEditor.getTextOutlineColor(clipId), (int) object);
                    marvelBox.meEditor.setTextOutlineColor(clipId, (int) color);
                }
                break;
            // shadow show
            case 200:
                if (object instanceof Integer) {
                    marvelBox.meEditor.setTextShadowEnable(clipId, (int) object == 1);
                }
                break;
            // shadow color
            case 201:
                if (object instanceof Integer) {
                    marvelBox.meEditor.setTextShadowColor(clipId, (int) object);
                }
                break;
            // shadow offset x
            case 202:
                if (object instanceof Integer) {
                    marvelBox.meEditor.setTextShadowOffsetX(clipId, (int) object);
                }
                break;
            // shadow offset y
            case 203:
                if (object instanceof Integer) {
                    marvelBox.meEditor.setTextShadowOffsetY(clipId, (int) object);
                }
                break;
            // shadow alpha
            case 204:
                if (object instanceof Integer) {
                    long color = getColor(marvelBox.meEditor.getTextShadowColor(clipId), (int) object);
                    marvelBox.meEditor.setTextShadowColor(clipId, (int) color);
                }
                break;
        }
    }

    public static void setWordStyle(MarvelBox marvelBox, String clipId, WordStyleInfo wordStyleInfo) {
        // Long colors are narrowed to int, keeping their low 32 bits. The text size goes to the
        // clip's scale through EditorUtils.intToFloat. Outline size and color, and shadow color,
        // are written only when enabled, so earlier values stay in the editor otherwise. Underline
        // is left unchanged.
        marvelBox.meEditor.setTextColor(clipId, (int) wordStyleInfo.mTextColor);
        marvelBox.meEditor.setScale(clipId, EditorUtils.intToFloat(wordStyleInfo.mTextSize));
        marvelBox.meEditor.setTextOutlineEnable(clipId, wordStyleInfo.mOutlineEnable == 1);
        if (wordStyleInfo.mOutlineEnable == 1) {
            marvelBox.meEditor.setTextOutlineSize(clipId, wordStyleInfo.mOutlineSize);
            marvelBox.meEditor.setTextOutlineColor(clipId, (int) wordStyleInfo.mOutlineColor);
        }
        marvelBox.meEditor.setTextShadowEnable(clipId, wordStyleInfo.mShadowEnable == 1);
        if (wordStyleInfo.mShadowEnable == 1) {
            marvelBox.meEditor.setTextShadowColor(clipId, (int) wordStyleInfo.mShadowColor);
        }
        marvelBox.meEditor.setTextBold(clipId, wordStyleInfo.mBold == 1);
        marvelBox.meEditor.setTextItalics(clipId, wordStyleInfo.mItalics == 1);
    }

    private static void setWordEffect(MarvelBox marvelBox, String clipId, String customEffectPath) {
        // An empty path means "no effect" and resets the clip to plain white text.
        if (TextUtils.isEmpty(customEffectPath)) {
            clearWordEffect(marvelBox, clipId);
            return;
        }
        String jsonStr = FileUtil.readFromFile(customEffectPath);
        // An empty or unreadable file leaves the current styling untouched, with no clear.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String type = jsonObject.optString("type");
            // Clearing comes after the JSON parses and before either branch, so an effect never
            // inherits an earlier effect's flags. A colorful effect receives the file path itself
            // as its config.
            clearWordEffect(marvelBox, clipId);
            if (TextUtils.equals("colorfulText", type)) {
                marvelBox.meEditor.setTextColorfulConfig(clipId, customEffectPath);
                return;
            }
            // A missing "info" key throws a JSONException, which is caught below after the clear
            // has already run, leaving plain white text.
            String info = jsonObject.getString("info");
            WordStyleBean wordStyleBean = JSON.parseObject(info, WordStyleBean.class);

            marvelBox.meEditor.setTextColor(clipId, (int) wordStyleBean.mTextColor);

            marvelBox.meEditor.setTextBold(clipId, wordStyleBean.mBold == 1);
            marvelBox.meEditor.setTextItalics(clipId, wordStyleBean.mItalics == 1);
            marvelBox.meEditor.setTextUnderline(clipId, wordStyleBean.mUnderline == 1);
            // Shadow offsets are set only together with an enabled shadow, and outline size and
            // color only with an enabled outline.
            if (wordStyleBean.mShadowEnable == 1) {
                marvelBox.meEditor.setTextShadowEnable(clipId, true);
                marvelBox.meEditor.setTextShadowColor(clipId, (int) wordStyleBean.mShadowColor);
                marvelBox.meEditor.setTextShadowOffsetX(clipId, wordStyleBean.mShadowOffsetX);
                marvelBox.meEditor.setTextShadowOffsetY(clipId, wordStyleBean.mShadowOffsetY);
            } else {
                marvelBox.meEditor.setTextShadowEnable(clipId, false);
            }

            if (wordStyleBean.mOutlineEnable == 1) {
                marvelBox.meEditor.setTextOutlineEnable(clipId, true);
                marvelBox.meEditor.setTextOutlineColor(clipId, (int) wordStyleBean.mOutlineColor);
                marvelBox.meEditor.setTextOutlineSize(clipId, wordStyleBean.mOutlineSize);
            } else {
                marvelBox.meEditor.setTextOutlineEnable(clipId, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //setTextColorfulConfig will still be performed, just with a "" config
    private static void clearWordEffect(MarvelBox marvelBox, String clipId) {
        // Resets color to white and turns off italics, underline, outline, shadow and bold. Font
        // and scale are not touched.
        marvelBox.meEditor.setTextColor(clipId, Color.WHITE);
        marvelBox.meEditor.setTextItalics(clipId, false);
        marvelBox.meEditor.setTextUnderline(clipId, false);
        marvelBox.meEditor.setTextOutlineEnable(clipId, false);
        marvelBox.meEditor.setTextShadowEnable(clipId, false);
        marvelBox.meEditor.setTextBold(clipId, false);
        marvelBox.meEditor.setTextColorfulConfig(clipId, "");
    }

    //[0,100]
    private static int getColor(long color, int alpha) {
        // Alpha is scaled with integer division, so 50 gives 50*255/100 = 127. RGB comes from bits
        // 16-23, 8-15 and 0-7 of the current color, and its old alpha is dropped: 0xFFFF0000 with
        // 50 becomes 0x7FFF0000.
        return Color.argb(alpha * 255 / 100, (int) (color >> 16 & 0xFF), (int) (color >> 8 & 0xFF), (int) (color & 0xFF));
    }
}
