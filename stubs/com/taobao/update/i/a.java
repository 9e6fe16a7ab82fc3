// Stand-in for outside code: the update SDK's app info helper under its short name, written from its callers.
package com.taobao.update.i;

import android.content.Context;

import com.taobao.update.wrapper.AppInfoHelper;

/** {@link AppInfoHelper} under its short name. */
public class a {
    /** getTTID. */
    public static String gt(Context context) {
        return AppInfoHelper.getTTID(context);
    }

    /** getAppDispName. */
    public static String gs(Context context) {
        return AppInfoHelper.getAppDispName(context);
    }
}
