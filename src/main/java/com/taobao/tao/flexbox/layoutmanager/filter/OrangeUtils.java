package com.taobao.tao.flexbox.layoutmanager.filter;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;

import java.util.List;

/**
 * The "config" filter of page expressions: get(key, default) reads a remote config value.
 */
public class OrangeUtils {
    public static Object handleFilter(String name, List params) {
        if ("get".equals(name)) {
            Object key = Utils.arg(params, 0);
            return key == null ? "" : AdapterHub.getInstance().getConfigAdapter().fetch(key.toString(), Utils.arg(params, 1));
        }
        return "";
    }
}
