/*
 * Color value that holds either a literal ARGB color or a name; instances come only from the two
 * factories.
 */
package com.taobao.tixel.dom.named;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ColorValue extends NamedValue {

    public static final ColorValue BLACK = ofColor(0xff000000);

    private int color;

    private ColorValue(@Nullable String name, @ColorInt int color) {
        super(name);
        this.color = color;
    }

    public static ColorValue ofColor(@ColorInt int color) {
        return new ColorValue(null, color);
    }

    public static ColorValue ofName(@NonNull String name) {
        // Named values carry opaque black as their color.
        return new ColorValue(name, 0xff000000);
    }

    public int getColor() {
        return color;
    }
}
