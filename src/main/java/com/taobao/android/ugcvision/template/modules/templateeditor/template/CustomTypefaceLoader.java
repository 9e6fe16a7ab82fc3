/*
 * Resolves text styles for template text and prefers font files cached on the device. The
 * constructor scans a cache subdirectory once and maps each file name, minus ".ttf", to its path.
 * createStyle loads a named font from that map. If no file yields a typeface, it returns a
 * computed style on the default typeface; otherwise it defers to the parent loader.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.template;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.ugcvision.core.loader.TextLoader.TextStyle;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.liteeffect.material.TextStyleLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CustomTypefaceLoader extends TextStyleLoader {
    /**
     * Read only by scanTypefaces at construction, so a change affects only loaders created
     * afterwards.
     */
    public static String typefaceDir = "typefaces";
    private final Map<String, String> typefaceFiles = new HashMap();

    public CustomTypefaceLoader(Context context) {
        super(context);
        scanTypefaces();
    }

    /**
     * Derives the style number from the suffix after the last hyphen. "Foo-Bold" gives 1, or 3
     * when oblique. "Foo-Regular", or a name with no hyphen after index 0, gives 0, or 2 when
     * oblique. Any suffix other than Regular is treated like Bold.
     */
    private TextStyle buildTypefaceStyle(String str, boolean z) {
        int i = z ? 2 : 0;
        int lastIndexOf = str.lastIndexOf("-");
        if (lastIndexOf > 0) {
            String substring = str.substring(lastIndexOf + 1);
            i = 1;
            if (TextUtils.equals(substring, "Regular")) {
                i = z ? 2 : 0;
            } else if (z) {
                i = 3;
            }
        }
        TextStyle textStyle = new TextStyle();
        textStyle.mTypeface = Typeface.DEFAULT;
        textStyle.mStyle = i;
        return textStyle;
    }

    private void scanTypefaces() {
        File file = new File(this.mContext.getCacheDir(), typefaceDir);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                // Subdirectories are skipped without recursion. If two files share a stripped
                // name, the one listed later replaces the earlier one.
                for (File file2 : listFiles) {
                    if (!file2.isDirectory()) {
                        this.typefaceFiles.put(file2.getName().replace(".ttf", ""), file2.getAbsolutePath());
                        Log.e(typefaceDir, "initTypeface " + file2.getName().replace(".ttf", "") + " : " + file2.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override // com.taobao.ugcvision.liteeffect.material.TextStyleLoader
    public TextStyle createStyle(TextModel textModel) {
        try {
            String str = textModel.fontName;
            // Only non-empty names missing from the inherited typefaceCache are handled here;
            // cached or empty names go straight to the parent.
            if (!TextUtils.isEmpty(str) && this.typefaceCache.get(str) == null) {
                Typeface typeface = null;
                if (!TextUtils.isEmpty(this.typefaceFiles.get(str))) {
                    Log.e(typefaceDir, "createFromFile" + str + " : " + this.typefaceFiles.get(str));
                    typeface = Typeface.createFromFile(this.typefaceFiles.get(str));
                }
                if (typeface == null) {
                    return buildTypefaceStyle(str, textModel.obliqueEnable);
                }
                TextStyle textStyle = new TextStyle();
                textStyle.mTypeface = typeface;
                textStyle.mStyle = textModel.obliqueEnable ? 2 : 0;
                return textStyle;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return super.createStyle(textModel);
    }
}
