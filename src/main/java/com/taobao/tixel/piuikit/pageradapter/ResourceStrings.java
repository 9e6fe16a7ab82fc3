/*
 * Resolves string resource ids to text through the application instance held by AppHolder.
 */
package com.taobao.tixel.piuikit.pageradapter;

import com.taobao.tixel.pifoundation.arch.AppHolder;

import java.util.ArrayList;
import java.util.List;

public class ResourceStrings {

    /**
     * The result keeps the input order and length, and an empty array gives an empty list.
     */
    public static List<String> getStrings(int[] resIds) {
        List<String> resultStrs = new ArrayList<>();
        for (int resId : resIds) {
            String resultStr = AppHolder.INSTANCE.getApplication().getString(resId);
            resultStrs.add(resultStr);
        }
        return resultStrs;
    }
}
