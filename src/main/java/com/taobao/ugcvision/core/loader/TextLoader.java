/*
 * Loads text resources for a script and maps a text model to a typeface plus an int style.
 */
package com.taobao.ugcvision.core.loader;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.core.script.models.TextModel;

public interface TextLoader {

    boolean loadText(Context context,@Nullable FileResolver customFileFactory,Script script);

    TextStyle resolveStyle(TextModel textModel);

    /**
     * Mutable pair of a typeface and a style. The no-argument constructor leaves the typeface null
     * and the style 0.
     */
    class TextStyle{
        public Typeface mTypeface;
        public int mStyle;
        public TextStyle(){}
        public TextStyle(Typeface typeface,int style){
            mTypeface = typeface;
            mStyle = style;
        }
    }
}
