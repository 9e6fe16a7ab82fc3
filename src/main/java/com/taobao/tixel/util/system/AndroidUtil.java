/*
 * Adds checkApkExist, which answers with the inherited isPackageInstalled for the same package
 * name.
 */
package com.taobao.tixel.util.system;

import android.content.Context;

/**
 * App checks; see {@link AppUtils}.
 */
public class AndroidUtil extends AppUtils {

    public static boolean checkApkExist(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }
}
