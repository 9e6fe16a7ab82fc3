/*
 * Extends slide's string comparison so that version parameters tagged with '@' compare only the
 * part before the first '@'; fuzzy matching defers to the parent.
 */
package com.taobao.update.datasource.slide;

import android.text.TextUtils;

/**
 * 版本匹配扩展
 *
 * 版本号去掉@后的tag再判断，版本号格式： 0.1.0@online
 */
public class UpdateMatcher extends com.taobao.slide.operator.StringOperator {

    @Override
    public boolean equals(String param, String paramValue) {
        // Applies only when param is non-empty, contains '@' after its first character, and
        // paramValue is non-empty; e.g. "0.1.0@online" against "0.1.0" gives true. A leading '@'
        // or an empty value falls back to the parent.
        if (!TextUtils.isEmpty(param) && param.indexOf("@")>0
        		&& !TextUtils.isEmpty(paramValue)) {
            String version = param.split("@")[0];
            return version.equals(paramValue);
        }
        return super.equals(param, paramValue);
    }

    @Override
    public boolean equalsNot(String param, String paramValue) {
        // Same tag-stripped comparison as equals, negated.
        if (!TextUtils.isEmpty(param) && param.indexOf("@")>0
        		&& !TextUtils.isEmpty(paramValue)) {
            String version = param.split("@")[0];
            return !version.equals(paramValue);
        }
        return super.equalsNot(param, paramValue);
    }

    @Override
    public boolean fuzzy(String param, String paramValue) {
        return super.fuzzy(param, paramValue);
    }

    @Override
    public boolean fuzzyNot(String param, String paramValue) {
        return super.fuzzyNot(param, paramValue);
    }

}
