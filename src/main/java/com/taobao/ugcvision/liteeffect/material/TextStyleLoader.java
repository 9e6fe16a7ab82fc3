/*
 * Builds and caches TextStyle values, each a Typeface paired with a style flag, for text models.
 * loadText walks a script's text models that have a font name, builds each style through
 * createStyle and stores it under buildCacheKey. resolveStyle reads the same key and builds and
 * caches a style on a miss. Every style built here uses Typeface.DEFAULT; only the bold and italic
 * flags come from the model.
 */
package com.taobao.ugcvision.liteeffect.material;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.taobao.ugcvision.core.loader.FileResolver;
import com.taobao.ugcvision.core.loader.TextLoader;
import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

import java.util.Map;

public class TextStyleLoader implements TextLoader {

    /**
     * Cached text styles, keyed by font name and oblique flag.
     */
    protected final Map<String, TextStyle> typefaceCache = new ArrayMap<>();

    /**
     * 上下文环境
     */
    protected Context mContext;

    public TextStyleLoader(Context context) {
        mContext = context;
    }

    /**
     * The key is the font name plus -1 or -0 for the oblique flag, e.g. Foo-Bold with
     * obliqueEnable gives Foo-Bold-1. A null model gets the single key default_key.
     */
    private String buildCacheKey(TextModel textModel) {
        if (textModel == null) {
            return "default_key";
        }
        return textModel.fontName + (textModel.obliqueEnable ? "-1" : "-0");
    }

    /**
     * Bold is chosen from the text after the first hyphen when that hyphen is past index 0.
     * Foo-Bold gives BOLD (BOLD_ITALIC if oblique), while Foo-Regular keeps NORMAL (ITALIC if
     * oblique). An empty font name, a null model or any thrown error falls through to DEFAULT with
     * NORMAL.
     */
    public TextStyle createStyle(TextModel textModel) {
        try {
            String fontName = textModel.fontName;
            if (!TextUtils.isEmpty(fontName) && typefaceCache.get(fontName) == null) {
                Typeface typeface = Typeface.DEFAULT;

                int style = textModel.obliqueEnable ? Typeface.ITALIC : Typeface.NORMAL;

                int boldIndex = fontName.indexOf("-");
                if (boldIndex > 0) {
                    String fontStyle = fontName.substring(boldIndex + 1);
                    if (!TextUtils.equals(fontStyle, "Regular")) {
                        style = textModel.obliqueEnable ? Typeface.BOLD_ITALIC : Typeface.BOLD;
                    }
                }
                TextStyle textStyle = new TextStyle();
                textStyle.mTypeface = typeface;
                textStyle.mStyle = style;
                return textStyle;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new TextStyle(Typeface.DEFAULT, Typeface.NORMAL);
    }

    protected final void cacheStyle(TextModel textModel, TextStyle textStyle) {
        String cacheKey = buildCacheKey(textModel);
        typefaceCache.put(cacheKey, textStyle);
    }

    @Override
    public boolean loadText(Context context, @Nullable FileResolver resolver, Script script) {
        // Each TextModel with a non-empty font name is rebuilt and overwrites its cache entry. The
        // method returns true whenever the loop completes.
        for (VisualBaseModel model : script.getVisualModels()) {
            if (model instanceof TextModel) {
                TextModel textModel = (TextModel) model;
                if (!TextUtils.isEmpty(((TextModel) model).fontName)) {
                    TextStyle style = createStyle(textModel);
                    cacheStyle(textModel, style);
                }
            }
        }
        return true;
    }

    @Override
    public TextStyle resolveStyle(TextModel textModel) {
        // A null model looks up default_key; on a miss, createStyle catches the failure and
        // returns the default style, which is then cached under that key.
        String cacheKey = buildCacheKey(textModel);
        TextStyle style = typefaceCache.get(cacheKey);
        if (style == null) {
            style = createStyle(textModel);
            cacheStyle(textModel, style);
        }
        return style;
    }
}
