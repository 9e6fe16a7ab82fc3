/*
 * Component filter that accepts only an exact, case-sensitive match on one fixed package name and
 * one fixed browser activity class name.
 */
package com.taobao.browser.nav;

import com.taobao.android.nav.ComponentFilter;

/**
 * 页面组件过滤，如果页面的pkg&componentClass为null视为通用配置。
 *
 *
 */
class ActivityComponentFilter implements ComponentFilter {

    @Override
    public boolean matchesPackage(String pkg) {

        if (pkg == null) {
            return true;
        }

        // Any other package fails, even one that merely starts with this name.
        return pkg.equals("com.taobao.taobao");
    }

    @Override
    public boolean matchesClassName(String componentClass) {

        if (componentClass == null) {
            return true;
        }
        return componentClass.equals("com.taobao.browser.BrowserActivity");
    }
}
