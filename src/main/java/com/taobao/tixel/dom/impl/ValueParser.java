/*
 * Parses attribute strings into DOM values. Text of the form ${name} is treated as a reference to
 * that name, and any other text as a literal.
 */
package com.taobao.tixel.dom.impl;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.dom.animation.LinearTimingFunction;
import com.taobao.tixel.dom.animation.TimingFunction;
import com.taobao.tixel.dom.named.ColorValue;
import com.taobao.tixel.dom.named.GenericValue;
import com.taobao.tixel.dom.text.TextTransform;

public class ValueParser {

    /**
     * Every input string, matched or not, yields LinearTimingFunction.LINEAR.
     */
    public static TimingFunction parseTimingFunction(@NonNull String value) {
        switch (value) {
        case "linear":
                return LinearTimingFunction.LINEAR;
        }
        return LinearTimingFunction.LINEAR;
    }


    /**
     * A reference fills only the name and a literal fills only the value. For example, ${title}
     * gives name title with a null value, while hello gives a null name with value hello.
     */
    public static GenericValue<String> parseStringOrReference(@NonNull String text) {
        String id = extractReference(text);
        if (null == id) {
            return GenericValue.of(null, text);
        } else {
            return GenericValue.of(id, null);
        }
    }

    /**
     * A reference becomes a named ColorValue. Other text goes to Color.parseColor, which throws
     * IllegalArgumentException for text it cannot read.
     */
    public static ColorValue parseColor(String str) {
        String ref = extractReference(str);
        if (null == ref) {
            return ColorValue.ofColor(Color.parseColor(str));
        } else {
            return ColorValue.ofName(ref);
        }
    }

    /**
     * Any string other than the two keywords gives TextTransform.NONE.
     */
    public static TextTransform parseTextTransform(String value) {
        switch (value) {
        case "capitalize":
            return TextTransform.CAPITALIZE;
        case "uppercase":
            return TextTransform.UPPERCASE;
            default:
                return TextTransform.NONE;
        }
    }

    /**
     *
     * @param s a string starts with "${" and ends with "}"
     * @return the extracted name or null if s is not a variable reference
     */
    @Nullable
    private static String extractReference(@NonNull String s) {
        // Strips the two-character prefix and the closing brace: for ${x}, substring(2, 3) returns
        // x.
        if (s.startsWith("${") && s.endsWith("}")) {
            return s.substring(2, s.length() - 1);
        }
        return null;
    }
}
