/*
 * Resolves string resources through the context that MagicWandApplication returns, so callers need
 * no Context of their own.
 */
package com.taobao.tixel.magicwand.common.utils;

import androidx.annotation.StringRes;

import com.taobao.tixel.magicwand.base.MagicWandApplication;

public final class ResourceUtils {
    public static String getString(@StringRes int res) {
        return MagicWandApplication.getContext().getString(res);
    }

    /**
     * Substitutes formatArgs into the resource's format placeholders.
     */
    public static String getString(@StringRes int res, Object... formatArgs) {
        return MagicWandApplication.getContext().getString(res, formatArgs);
    }
}
