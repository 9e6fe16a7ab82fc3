/*
 * A Material whose getMaterialFormat returns 1, exposing table, title and icon as public fields;
 * @Keep protects it from removal or renaming during code shrinking.
 */
package com.taobao.taopai.business.beautyfilter;

import androidx.annotation.Keep;

import com.taobao.tixel.api.content.FilterDocument2;
import com.taobao.tixel.api.content.Material;

@Keep
public class FilterObject extends Material implements FilterDocument2 {
    public static final String JSON_FILE_NAME = "config.json";

    public String table;


    /** Displayed title */
    public String title;

    public String icon;

    @Deprecated
    public String type;

    @Override
    public int getMaterialFormat() {
        return 1;
    }

}
