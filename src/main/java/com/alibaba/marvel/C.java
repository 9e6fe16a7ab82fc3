package com.alibaba.marvel;

import androidx.annotation.Keep;

/** Property key names shared with the engine. */
@Keep
public class C {
    public static final String kContentWidth = "contentWidth";
    public static final String kContentHeight = "contentHeight";

    /** Engine parameter (Marvel.setParam) with the device models whose hardware encoder is used. */
    public static final int kHardwareEncodeList = 1001;

    /** Key of a property that holds the id of a resource, e.g. ResIdKey("FontFile") = "FontFile_resId". */
    public static String ResIdKey(String name) {
        return name + "_resId";
    }

    /** Key of a property kept inside a clip's material, e.g. InnerKey("text_2") = "inner_text_2". */
    public static String InnerKey(String name) {
        return "inner_" + name;
    }
}
