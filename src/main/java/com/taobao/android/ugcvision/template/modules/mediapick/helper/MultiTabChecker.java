/*
 * Reports whether the launching intent carries a true "is_mutli_tab" extra; a null activity, a
 * null intent or a missing extra gives false.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.helper;

import android.app.Activity;

public class MultiTabChecker {
    public static boolean isMultiTab(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (activity.getIntent() == null) {
            return false;
        }

        return activity.getIntent().getBooleanExtra("is_mutli_tab", false);
    }
}
