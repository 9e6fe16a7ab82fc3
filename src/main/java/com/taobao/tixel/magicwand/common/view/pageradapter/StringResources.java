/*
 * Resolves string resource ids through the application context into a list in the same order; an
 * empty array yields an empty list.
 */
package com.taobao.tixel.magicwand.common.view.pageradapter;

import com.taobao.tixel.magicwand.base.MagicWandApplication;

import java.util.ArrayList;
import java.util.List;

public class StringResources {
    public static List<String> getStrings(int[] resArray){
        List<String> strings = new ArrayList<>();
        for (int res : resArray){
            strings.add(MagicWandApplication.getContext().getString(res));
        }
        return strings;
    }
}
