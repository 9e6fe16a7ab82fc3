/*
 * Resolves string resources through AppHolder's application, needing no caller Context.
 */
package com.taobao.tixel.pifoundation.util;

import androidx.annotation.StringRes;

import com.taobao.tixel.pifoundation.arch.AppHolder;

public final class ResourceUtils {
	public static String getString(@StringRes int resId) {
		return AppHolder.INSTANCE.getApplication().getString(resId);
	}
}
