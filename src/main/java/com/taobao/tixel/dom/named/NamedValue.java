/*
 * Base for values that may carry a name; the package-private constructor restricts subclasses to
 * this package.
 */
package com.taobao.tixel.dom.named;

import androidx.annotation.Nullable;

public abstract class NamedValue {

    protected final String name;

    NamedValue(@Nullable String name) {
        this.name = name;
    }

    /**
     * Returns value unchanged only if it has a name; null input or an unnamed value gives null.
     */
    public static <T extends NamedValue> T nullIfUnnamed(T value) {
        if (null == value) {
            return null;
        }
        return null == value.getName() ? null : value;
    }

    public final String getName() {
        return name;
    }
}
