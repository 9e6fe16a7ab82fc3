package com.taobao.tao.flexbox.layoutmanager.filter;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;

import java.util.List;

/**
 * The "ab" filter of page expressions: get(key, default) reads an experiment value.
 */
public class ABUtils {
    public static Object handleFilter(String name, List params) {
        if ("get".equals(name)) {
            Object key = Utils.arg(params, 0);
            return key == null ? "" : AdapterHub.getInstance().getAbTestAdapter().getValue(key.toString(), Utils.arg(params, 1));
        }
        return "";
    }
}
