package com.alibaba.wireless.aliprivacyext;

import android.content.Context;

/** PrivacyExtEntry under its short name, as the app start calls it. */
public class a_2 {

    /** PrivacyExtEntry.init: core plus both page plugins. */
    public static void aH(Context context) {
        PrivacyExtEntry.init(context);
    }

    /** PrivacyExtEntry.initCore: the core only (runs once). */
    public static void aQ(Context context) {
        PrivacyExtEntry.initCore(context);
    }
}
